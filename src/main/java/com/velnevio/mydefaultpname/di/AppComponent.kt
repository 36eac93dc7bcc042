package com.velnevio.mydefaultpname.di

import android.app.Application
import com.velnevio.mydefaultpname.EventScribeApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

/** The app's one Dagger component, created by [EventScribeApplication]. */
@Singleton
@Component(modules = [AndroidInjectionModule::class, ActivityBindingModule::class])
interface AppComponent {
    fun inject(application: EventScribeApplication)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }
}
