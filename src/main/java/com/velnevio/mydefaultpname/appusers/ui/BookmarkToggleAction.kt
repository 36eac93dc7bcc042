/*
 * Toggles the bookmark flag of the user shown by the host activity, stores the change and
 * refreshes the screen.
 */
package com.velnevio.mydefaultpname.appusers.ui

import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback

class BookmarkToggleAction(private val host: AppUserDetailsActivity) : BookmarkCallback {

    /**
     * The flag is stored as the text "1" or "0"; any value AppUtils does not treat as true becomes
     * "1".
     */
    override fun toggleBookmark() {
        val appUser = host.getAppUser()!!
        if (AppUtils.isTrueFlag(appUser.getBookmarked())) {
            host.getAppUser()!!.bookmarked = "0"
        }
        else {
            host.getAppUser()!!.bookmarked = "1"
        }

        // Saving comes before refresh, so the screen shows the stored state; each `!!` throws if
        // the host holds no user.
        host.getAppUserStore()!!.saveUser(host.getAppUser())
        host.refreshUser(host.getAppUser())
    }

    /**
     * Returns false unconditionally, so the bookmark stays editable.
     */
    override fun isLocked(): Boolean {
        return false
    }

    override fun isReadOnly(): Boolean {
        return false
    }

    override fun isBookmarked(): Boolean {
        return AppUtils.isTrueFlag(host.getAppUser()!!.getBookmarked())
    }
}
