package com.velnevio.mydefaultpname.threading

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ThreadPools {
    /** Runs file and network work off the main thread. */
    @JvmField
    val IO_EXECUTOR: Executor = Executors.newFixedThreadPool(2)
}
