package com.velnevio.mydefaultpname.actions

/** Something the share action can send. */
interface Shareable {
    fun getSubject(): String

    fun getText(): String
}
