package com.velnevio.mydefaultpname.documents

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** Searches the documents of extra `buildCodeExtra`; opens with its extras. */
class DocumentSearchActivity : PlainScreenActivity()
