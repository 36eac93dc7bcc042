package com.velnevio.mydefaultpname.glance

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** The at-a-glance schedule, filtered by the Bundle extra `bundle`; opens with its extras. */
class GlanceActivity : PlainScreenActivity()
