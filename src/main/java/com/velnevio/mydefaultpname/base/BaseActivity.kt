package com.velnevio.mydefaultpname.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.analytics.tracking.ScreenTracker
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.appusers.ui.AppUserDetailsActivity
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.images.ImageLoaderFactory
import com.velnevio.mydefaultpname.permission.PermissionRequest
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.settings.SettingsInfo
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

    @JvmField
    protected var tracker: ScreenTracker? = null

    @JvmField
    protected val imageLoader = ImageLoaderFactory.create(0)

    /** The local database. */
    protected lateinit var dataSource: AppDatabase

    /** The banners shown on this screen. */
    val banners = mutableListOf<BannerBuilder.Banner>()

    open fun initViews() {}

    /** Called when the user edits a search box, with its text (null when empty). */
    protected open fun onFilterTextChanged(filterText: EditText?, filterQuery: CharSequence?) {}

    /** Hooks of the lead screens (no-ops unless a screen overrides them). */
    open fun setupScreen() {}

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun onResetState() {}

    /** Tells the user a permission the screen needs was refused. */
    fun showPermissionDenied() = AppUtils.showToast(this, getString(R.string.permission_denied))

    /** Sets up the screen's tracker and banner; runs once the content view is set. */
    protected open fun setupBanner() = setupBanners()

    /** [setupBanner] under the lead screens' name. */
    open fun setupBanners() {}

    /** The screen's tracker under the lead screens' names. */
    var trackerId: ScreenTracker?
        get() = tracker
        set(value) { tracker = value }

    var screenTracker: ScreenTracker
        get() = tracker!!
        set(value) { tracker = value }

    fun showBanner(banner: BannerBuilder.Banner) = addBanner(banner)

    /** The ids the banner is chosen by: the event, the logged-in account and the event's client. */
    fun getEventId(): String? = EventScribeApplication.getAppInfoInstance().eventID

    fun getAccountId(): String? = getUserState()?.accountID

    fun getAppId(): String? = EventScribeApplication.getAppInfoInstance().clientID

    /** The banners shown are the screen's ("Home" type). */
    fun getBannerType(): String = "Home"

    /** Where the banner figures are kept (the local database) and the network settings. */
    val analyticsStore: AppDatabase
        get() = dataSource

    val settings: SettingsInfo
        get() = getNetworkSettings()

    /** The event and account under the lead profile's names. */
    val config: Conference
        get() = getEventData()

    val accountDetails: AccountDetails?
        get() = getUserState()

    /** The stored app of the logged-in event (its navigation colours), or the bare login ids. */
    fun getAppInfo(): AppInfo = getEventId()?.let { AppsNavigator(this).query(QueryParams().apply { put("eventID", it) }) }
        ?: EventScribeApplication.getAppInfoInstance()

    /** Shows [message] under [title] with an OK button. */
    fun showAlert(title: String, message: String?) {
        if (!isFinishing) AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /** Loading hooks: a screen shows and hides its own loading view. */
    open fun showProgress() {}

    open fun hideProgress() {}

    /** The owners the screen's view models and observers are tied to (the screen itself). */
    open fun getLifecycleOwner(): LifecycleOwner = this

    open fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    open fun lifecycle(): LifecycleOwner = getLifecycleOwner()

    open fun viewModelStore(): ViewModelStoreOwner = getViewModelStoreOwner()

    open fun provideViewModelFactory(): ViewModelFactory = EventScribeApplication.getInstance().component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        dataSource = AppDatabase.getInstance(this)
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupBanner()
        setupToolbar()
        loadBanner()
    }

    /** Tracker and banner set-up of the lead screens (after the content view is set). */
    protected open fun setupToolbar() {}

    open fun loadBanner() {}

    /** The view-model factory and owners under the scanner's and the licence controller's names. */
    fun viewModelFactory(): ViewModelProvider.Factory = provideViewModelFactory()

    open fun lifecycleOwner(): LifecycleOwner = getLifecycleOwner()

    open fun viewModelStoreOwner(): ViewModelStoreOwner = getViewModelStoreOwner()

    fun viewModelOwner(): ViewModelStoreOwner = viewModelStoreOwner()

    /** The event config under the lead screens' names. */
    fun appConfig(): ConfigInfo = getEventConfig()

    fun getTrackerConfig(): Conference = getEventData()

    var mScreenTracker: ScreenTracker?
        get() = tracker
        set(value) { tracker = value }

    /** The banner getters and setter under the lead screens' names. */
    fun conferenceInfo(): Conference = getEventData()

    fun accountInfo(): AccountDetails? = getUserState()

    fun bannerView(): View = getBannerView()

    fun getBannerConfig(): ConfigInfo = getEventConfig()

    fun getBannerData(): AccountDetails? = getUserState()

    fun getBannerCallback(): View = getBannerView()

    @get:JvmName("bannerContainer")
    val bannerContainer: ViewGroup
        get() = bannerLayout

    fun showBanners(banner: BannerBuilder.Banner) = addBanner(banner)

    fun showMessage(message: String, gravity: Int) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).apply { setGravity(gravity, 0, 0) }.show()
    }

    /** The event of the logged-in account, and its config. */
    fun getEventData(): Conference = Conference.getConference(EventScribeApplication.getAccountDetails()?.appEventID)!!

    fun getEventConfig(): ConfigInfo = getEventData().config

    fun getNetworkSettings(): SettingsInfo = EventScribeApplication.getSettings() ?: SettingsInfo()

    fun getUserState(): AccountDetails? = EventScribeApplication.getAccountDetails()

    fun getBannerView(): View = window.decorView

    val bannerLayout: ViewGroup
        get() = findViewById(android.R.id.content)

    fun addBanner(banner: BannerBuilder.Banner) {
        banners.add(banner)
    }

    /** [getEventData] and [getEventConfig] under the names the check-in scanner uses. */
    val conference: Conference
        get() = getEventData()

    val configInfo: ConfigInfo
        get() = getEventConfig()

    /** The banner getters and setter under the check-in scanner's names. */
    fun getBannerSource(): View = getBannerView()

    fun getBannerSettings(): AccountDetails? = getUserState()

    fun getBannerContainer(): ViewGroup = bannerLayout

    fun setBanner(banner: BannerBuilder.Banner) = addBanner(banner)

    open fun setupNavigation() {}

    /** [getEventData] and [getEventConfig] under the names other screens use. */
    fun eventInfo(): Conference = getEventData()

    fun configInfo(): ConfigInfo = getEventConfig()

    /** The screen that shows the attendee's own profile. */
    fun profileTarget(): Class<out Activity> = AppUserDetailsActivity::class.java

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
        // The one answer goes to every request pending with its code, in the order they were made.
        val requests = pendingPermissionRequests.filter { it.requestCode() == requestCode }
        pendingPermissionRequests.removeAll(requests)
        requests.forEach { it.onResult(grantResults) }
    }
}
