package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** Unlinks the event given as extra `eventId`; opens with its extras. */
class LogoutPopupActivity : PlainScreenActivity()
