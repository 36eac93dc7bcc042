package com.velnevio.mydefaultpname.booths.ui

import android.os.Bundle
import com.velnevio.mydefaultpname.base.BaseActivity

/** One booth's screen: hosts [BoothDetailFragment] with the "boothIdExtra" it is opened with. */
class BoothDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = BoothDetailFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
