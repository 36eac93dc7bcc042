package com.velnevio.mydefaultpname

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** Shows the more-info page of extra `MENUID`; opens with its extras. */
class MoreInfoActivity : PlainScreenActivity()
