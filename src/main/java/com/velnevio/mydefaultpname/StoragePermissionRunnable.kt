/*
 * Runnable that starts a permission request on the activity, sending the result to a
 * ContainerEventPermissionCallback for the event.
 */
package com.velnevio.mydefaultpname

import com.velnevio.mydefaultpname.container.ContainerEvent
import com.velnevio.mydefaultpname.permission.PermissionRequester

class StoragePermissionRunnable(
    private val activity: ContainerLoadActivity,
    private val event: ContainerEvent
) : Runnable {

    override fun run() {
        PermissionRequester.request(
            activity,
            ContainerEventPermissionCallback(event, activity)
        ).start()
    }
}
