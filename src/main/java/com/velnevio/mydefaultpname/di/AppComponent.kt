/*
 * Defines the singleton-scoped component that wires the Android injection and lead modules
 * together.
 */
package com.velnevio.mydefaultpname.di

import android.app.Application
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadLocalDataSource
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

/** The app's one Dagger component, created by [EventScribeApplication]. */
@Singleton
@Component(modules = [AndroidInjectionModule::class, ActivityBindingModule::class, LeadModule::class])
interface AppComponent {
    fun inject(application: EventScribeApplication)

    /**
     * These provision methods let code outside injected classes fetch the repository, the local
     * source and the view-model factory directly.
     */
    fun leadRepository(): LeadRepository

    fun leadLocalDataSource(): LeadLocalDataSource

    fun viewModelFactory(): ViewModelFactory

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }
}
