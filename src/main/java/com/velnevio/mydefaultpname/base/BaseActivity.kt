package com.velnevio.mydefaultpname.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.velnevio.mydefaultpname.permission.PermissionRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's screens: sets up the views, registers screens that subscribe to events on the
 * default EventBus while they are started, and hands permission answers to the pending request.
 */
abstract class BaseActivity : AppCompatActivity() {
    var pendingPermissionRequest: PermissionRequest? = null

    private val subscribes by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    open fun initViews() {}

    /** The view with [id], or null; typed as the screens' code expects it (platform type). */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun onStart() {
        super.onStart()
        if (subscribes && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (pendingPermissionRequest?.onResult(requestCode, grantResults) == true) pendingPermissionRequest = null
    }
}
