package com.velnevio.mydefaultpname.grabbag

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** The grab bag of the home tile in extra `grabBagWidgetIdExtra`; opens with its extras. */
class GrabBagActivity : PlainScreenActivity()
