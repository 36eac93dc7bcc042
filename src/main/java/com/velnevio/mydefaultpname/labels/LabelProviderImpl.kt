package com.velnevio.mydefaultpname.labels

/** Labels from the configuration's [labels] (keyed by number), else the default wording. */
class LabelProviderImpl(private val labels: Map<String, String>?) : LabelProvider {
    override fun getLabel(id: Int): String = labels?.get(id.toString()) ?: DEFAULTS[id] ?: ""

    private companion object {
        val DEFAULTS = mapOf(6 to "Room", 18 to "Session", 46 to "Sponsored by")
    }
}
