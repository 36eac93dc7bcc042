package com.velnevio.mydefaultpname.attendees.profileEditor

/** The pages of the attendee profile editor, from the event config. */
class ProfileEditorData(val sections: List<Section> = emptyList()) {
    /** One wizard page. Colours are "#RRGGBB" strings; instruction and labels are HTML. */
    class Section(
        val title: String? = null,
        val instruction: String? = null,
        val instructionColor: String? = null,
        val backgroundColor: String? = null,
        val primaryColor: String? = null,
        val secondaryColor: String? = null,
        val subpages: List<Subpage> = emptyList()
    )

    /** A block of a page: a label and [repeatCount] inputs of [type] for the profile field [key]. */
    class Subpage(
        val type: ProfileInputType = ProfileInputType.privacy,
        val key: String = "",
        val labelHtml: String = "",
        val imageUrl: String? = null,
        val iconColor: String? = null,
        val strokeColor: String? = null,
        val dataLabel: String? = null,
        val helpText: String? = null,
        val repeatCount: Int = 1,
        val options: List<Option>? = null
    )

    class Option(val name: String = "")
}

enum class ProfileInputType { ribbon, category, privacy }
