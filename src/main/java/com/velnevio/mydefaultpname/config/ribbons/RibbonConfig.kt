package com.velnevio.mydefaultpname.config.ribbons

/** The event's ribbons, by kind. */
class RibbonConfig {
    val funRibbons: List<ListItem> = emptyList()
    val professionalRibbons: List<ListItem> = emptyList()
    val exclusiveRibbons: List<ListItem> = emptyList()

    /** The same lists under the lead profile's names. */
    val primaryRibbons get() = professionalRibbons
    val secondaryRibbons get() = funRibbons
    val tertiaryRibbons get() = exclusiveRibbons
}
