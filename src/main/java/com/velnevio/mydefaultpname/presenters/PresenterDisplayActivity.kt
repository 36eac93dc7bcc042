package com.velnevio.mydefaultpname.presenters

import android.app.Activity

/** A presenter's profile screen, opened with the extra "presenterID". */
class PresenterDisplayActivity : Activity()
