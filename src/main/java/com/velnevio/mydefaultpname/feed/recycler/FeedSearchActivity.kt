package com.velnevio.mydefaultpname.feed.recycler

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/** Searches the social feed (channel in extra `channelExtra`); opens with its extras. */
class FeedSearchActivity : PlainScreenActivity()
