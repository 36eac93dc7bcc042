package com.velnevio.mydefaultpname.tiles.sponsors

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** The sponsor screen of the home tile in extra `homeScreenWidgetId`; opens with its extras. */
class SponsorScreenActivity : PlainScreenActivity()
