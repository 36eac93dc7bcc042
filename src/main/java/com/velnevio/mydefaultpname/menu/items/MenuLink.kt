package com.velnevio.mydefaultpname.menu.items

/** The web link a menu button is configured with. */
class MenuLink(val webLink: String)
