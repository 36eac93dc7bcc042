package com.velnevio.mydefaultpname.container

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/** Background work after a login: reloads the event app named by "containerEventIdExtra". */
class ContainerWorkService(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val eventId = inputData.getString("containerEventIdExtra") ?: return Result.failure()
        ContainerLoader(eventId).run()
        return Result.success()
    }
}
