package com.velnevio.mydefaultpname.bookmarksync

/** One bookmark the server holds for the account. */
class BookmarkSyncResult(val dataType: String?, val dataId: String?)
