package com.velnevio.mydefaultpname.presenters

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** A presenter's profile screen, opened with the extra "presenterID". */
class PresenterDisplayActivity : PlainScreenActivity()
