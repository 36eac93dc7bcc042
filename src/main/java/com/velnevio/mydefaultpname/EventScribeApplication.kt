package com.velnevio.mydefaultpname

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.di.AppComponent
import com.velnevio.mydefaultpname.di.DaggerAppComponent
import com.velnevio.mydefaultpname.settings.SettingsInfo
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/** The application: creates the Dagger component and holds the app-wide state. */
class EventScribeApplication : Application(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        appContext = this
        component = DaggerAppComponent.factory().create(this)
        component.inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private lateinit var appContext: Context
        private var settings: SettingsInfo? = null
        private var currentAccount = AccountDetails()

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getSettings(): SettingsInfo? = settings

        @JvmStatic
        fun setSettings(settings: SettingsInfo?) {
            this.settings = settings
        }

        @JvmStatic
        fun getAccountInfoInstance(): AccountDetails = currentAccount

        @JvmStatic
        fun setCurrentAccount(account: AccountDetails) {
            currentAccount = account
        }

        /** The event and client the user is logged in to (saved by [AppUtils.saveLoginIds]). */
        @JvmStatic
        fun getAppInfoInstance(): AppInfo = AppInfo().apply {
            val preferences = appContext.getSharedPreferences("app", Context.MODE_PRIVATE)
            eventID = preferences.getString("loginEventId", null).orEmpty()
            clientID = preferences.getString("loginClientId", null).orEmpty()
        }

        @JvmStatic
        fun isNetworkAvailable(): Boolean =
            (appContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
    }
}
