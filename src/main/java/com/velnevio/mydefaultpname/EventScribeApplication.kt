package com.velnevio.mydefaultpname

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.di.AppComponent
import com.velnevio.mydefaultpname.di.DaggerAppComponent
import com.velnevio.mydefaultpname.events.TimeTickEvent
import com.velnevio.mydefaultpname.popups.PopupPresenter
import com.velnevio.mydefaultpname.reporting.UsageRecorder
import com.velnevio.mydefaultpname.settings.SettingsInfo
import androidx.work.Configuration
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import org.greenrobot.eventbus.EventBus
import com.velnevio.mydefaultpname.utils.LabelStyler
import javax.inject.Inject

/** The application: creates the Dagger component, holds the app-wide state and configures WorkManager on demand. */
class EventScribeApplication : Application(), HasAndroidInjector, Configuration.Provider {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        appContext = this
        instance = this
        if (!EventBus.getDefault().isRegistered(PopupPresenter)) EventBus.getDefault().register(PopupPresenter)
        component = DaggerAppComponent.factory().create(this)
        component.inject(this)
        registerActivityLifecycleCallbacks(UsageRecorder())
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = EventBus.getDefault().post(TimeTickEvent())
        }, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    private fun currentConfig() = Conference.getConference(accountDetails?.appEventID)?.config

    /** Whether the current event shows exhibitor categories. */
    fun showExCats(): Boolean = currentConfig()?.showExCats ?: false

    /** Whether the current event shows booth numbers. */
    fun showExBooths(): Boolean = currentConfig()?.showExBooths ?: false

    companion object {
        private lateinit var appContext: Context
        private var settings: SettingsInfo? = null
        private lateinit var instance: EventScribeApplication
        private var accountDetails: AccountDetails? = null

        @JvmStatic
        fun getInstance(): EventScribeApplication = instance

        /** The logged-in account, or null. */
        @JvmStatic
        fun getAccountDetails(): AccountDetails? = accountDetails

        @JvmStatic
        fun setCurrentAccount(account: AccountDetails?) {
            accountDetails = account
        }

        @JvmStatic
        fun getAppContext(): Context = appContext

        /** The config of the logged-in account's event (an empty one when it is not loaded). */
        @JvmStatic
        fun getConfigInfo(): ConfigInfo = getInstance().currentConfig() ?: ConfigInfo()

        @JvmStatic
        fun getSettings(): SettingsInfo? = settings

        /** [getSettings] under the lead profile's name. */
        @JvmStatic
        fun getAppSettings(): SettingsInfo? = settings

        @JvmStatic
        fun setSettings(settings: SettingsInfo?) {
            this.settings = settings
        }

        /** The logged-in account (an empty one before login). */
        @JvmStatic
        fun getAccountInfoInstance(): AccountDetails = accountDetails ?: AccountDetails()

        /** The event and client the user is logged in to (saved by [AppUtils.saveLoginIds]). */
        @JvmStatic
        fun getAppInfoInstance(): AppInfo = AppInfo().apply {
            eventID = AppUtils.getPreference("loginEventId").orEmpty()
            clientID = AppUtils.getPreference("loginClientId").orEmpty()
        }

        @JvmStatic
        fun isNetworkAvailable(): Boolean = LabelStyler.isOnline(appContext)

        /** The logged-in account (screens that need one are only opened after a login). */
        @JvmStatic
        fun accountDetails(): AccountDetails = accountDetails!!
    }
}
