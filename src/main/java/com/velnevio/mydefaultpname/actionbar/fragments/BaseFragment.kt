/*
 * Gives fragments a shared lifecycle. onCreateView inflates the subclass layout and runs initViews
 * against it, and onStart and onStop register and unregister with EventBus. The account and event
 * lookups read the application's current account, so they assume someone is logged in.
 */
package com.velnevio.mydefaultpname.actionbar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.images.ImageLoader
import com.velnevio.mydefaultpname.images.ImageLoaderFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's fragments: inflates [getLayoutId] into [rootView], gives the current account and
 * event, and registers fragments with `@Subscribe` methods on the default EventBus while started.
 */
abstract class BaseFragment : Fragment() {
    @JvmField
    protected var rootView: View? = null

    @JvmField
    protected val imageLoader: ImageLoader = ImageLoaderFactory.create(0)

    private val subscribes by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    abstract fun getFragmentName(): String

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is set before initViews so findView already works inside it. The view is not
        // attached to the container here; the fragment manager does that.
        rootView = inflater.inflate(getLayoutId(), container, false)
        initViews()
        return rootView
    }

    fun findView(id: Int): View? = rootView?.findViewById(id)

    /**
     * Throws when no account is logged in, and getAppEventId and getEventInfo inherit that.
     * getEventInfo also throws when no conference matches the event id.
     */
    fun getAccount(): AccountDetails = EventScribeApplication.getAccountDetails()!!

    fun getAppEventId(): String? = getAccount().appEventID

    fun getEventInfo(): Conference = Conference.getConference(getAppEventId())!!

    override fun onStart() {
        super.onStart()
        if (subscribes && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop stops events from arriving while the fragment is
        // stopped. The isRegistered check skips fragments that never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
