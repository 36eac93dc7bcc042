/*
 * Hosts the booth list fragment full-screen; adding it only on first creation avoids stacking a
 * second copy when the system restores the saved one.
 */
package com.velnevio.mydefaultpname.booths.ui

import android.os.Bundle
import com.velnevio.mydefaultpname.base.BaseActivity

/** The exhibitor list screen: hosts [BoothListFragment]. */
class BoothListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, BoothListFragment()).commit()
        }
    }
}
