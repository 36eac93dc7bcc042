package com.velnevio.mydefaultpname.base

import android.os.Bundle
import android.widget.TextView

/** A screen the app starts by Intent whose content is not part of it: it opens and lists its extras. */
open class PlainScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = javaClass.simpleName
        val extras = intent.extras
        setContentView(TextView(this).apply {
            text = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" }
        })
    }
}
