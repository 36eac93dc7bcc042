package com.velnevio.mydefaultpname.config.ribbons

/** The event's ribbons, by kind. */
class RibbonConfig {
    val funRibbons: List<ListItem> = emptyList()
    val professionalRibbons: List<ListItem> = emptyList()
    val exclusiveRibbons: List<ListItem> = emptyList()
}
