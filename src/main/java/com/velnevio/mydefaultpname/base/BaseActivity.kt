package com.velnevio.mydefaultpname.base

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.images.ImageLoader
import com.velnevio.mydefaultpname.permission.PermissionRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's screens: sets up the views, registers screens that subscribe to events on the
 * default EventBus while they are started, and hands permission answers to the pending requests.
 */
abstract class BaseActivity : AppCompatActivity() {
    /** Requests waiting for the user's answer. */
    val pendingPermissionRequests = mutableListOf<PermissionRequest>()

    private val subscribes by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    /** The event the user is logged in to. */
    val conference: Conference by lazy { Conference.getConference(AppUtils.getPreference("loginEventId")) }

    val configInfo: ConfigInfo
        get() = conference.config

    val imageLoader = ImageLoader()

    open fun initViews() {}

    /** Called once the layout is set; screens with a banner build it here. */
    protected open fun setupBanner() {}

    fun getBannerSource(): Map<String, String>? = configInfo.banners

    fun getBannerSettings(): ConfigInfo = configInfo

    /** The layout's `bannerContainer`, or null when it has none. */
    fun getBannerContainer(): ViewGroup? = window.decorView.findViewById(R.id.bannerContainer)

    fun setBanner(banner: View?) {
        if (banner != null) getBannerContainer()?.addView(banner)
    }

    fun showPermissionDenied() {
        AppUtils.showToast(this, getString(R.string.permission_denied))
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupBanner()
    }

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
        // An answer without permissions is Android refusing a request made while another was on
        // screen: it belongs to the latest request; any other answer to the earliest one.
        val requests = pendingPermissionRequests.filter { it.requestCode() == requestCode }
        val request = (if (permissions.isEmpty()) requests.lastOrNull() else requests.firstOrNull()) ?: return
        pendingPermissionRequests.remove(request)
        request.onResult(grantResults)
    }
}
