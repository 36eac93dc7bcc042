package com.velnevio.mydefaultpname.config

/** The event's lead-retrieval texts and licensing. */
class LeadRetrievalConfig {
    var labels: Labels = Labels()
    var licensing: Licensing = Licensing()
    private var noLicense: NoLicense? = null

    /** The dialog shown to a device without a license (blank texts fall back to the app's). */
    fun noLicense(): NoLicense? = noLicense

    class Labels {
        var instructions: String? = null
    }

    class Licensing {
        /** The licenses the event offers; 0 hides the license choice. */
        var licenseCount: Int = 0
    }

    class NoLicense(private val title: String?, private val text: String?, private val buttonText: String?) {
        fun title() = title
        fun text() = text
        fun buttonText() = buttonText
    }
}
