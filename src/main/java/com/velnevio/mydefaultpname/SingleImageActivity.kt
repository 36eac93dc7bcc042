package com.velnevio.mydefaultpname

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** Shows the image at extra `uriExtra`; opens with its extras. */
class SingleImageActivity : PlainScreenActivity()
