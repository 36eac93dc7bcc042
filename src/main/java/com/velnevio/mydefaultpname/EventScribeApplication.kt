package com.velnevio.mydefaultpname

import android.app.Application
import android.content.Context
import com.velnevio.mydefaultpname.account.AccountDetails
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

    override fun onCreate() {
        super.onCreate()
        appContext = this
        DaggerAppComponent.factory().create(this).inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private lateinit var appContext: Context
        private var settings: SettingsInfo? = null
        private var accountDetails: AccountDetails? = null

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getSettings(): SettingsInfo? = settings

        @JvmStatic
        fun setSettings(settings: SettingsInfo?) {
            this.settings = settings
        }

        /** The account the user is logged in with. */
        @JvmStatic
        fun getAccountDetails(): AccountDetails? = accountDetails

        @JvmStatic
        fun setCurrentAccount(details: AccountDetails?) {
            accountDetails = details
        }
    }
}
