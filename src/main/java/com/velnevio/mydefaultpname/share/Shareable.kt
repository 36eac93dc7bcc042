package com.velnevio.mydefaultpname.share

/** Something the share action can send to other apps. */
interface Shareable {
    fun getShareSubject(): String

    fun getShareText(): String
}
