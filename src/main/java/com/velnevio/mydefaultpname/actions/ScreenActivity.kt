package com.velnevio.mydefaultpname.actions

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/**
 * The list, search and profile screens [AppActions] opens: extra `screen` names which, the others
 * (list type, field, filters…) what it shows; opens with its extras.
 */
class ScreenActivity : PlainScreenActivity()
