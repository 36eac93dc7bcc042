/*
 * Connects the lead-retrieval and attendee interfaces to their implementations, registers the
 * screens' view models in a class-keyed map, and supplies the database. ViewModelFactory receives
 * that map as providers and looks up the exact class it is asked for, so a view model can be
 * created there only if it is listed here. None of these bindings carries a scope, so any sharing
 * of instances depends on the implementation classes themselves.
 */
package com.velnevio.mydefaultpname.di

import android.app.Application
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit.LeadEditViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions.LeadQuestionsViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadScannerViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings.LeadSettingsViewModel
import com.velnevio.mydefaultpname.architecture.ui.feature.userlist.UserListViewModel
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadHardCodedDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadLocalDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadRemoteDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadSharedPreferenceDataSource
import com.velnevio.mydefaultpname.core.domain.repository.appusers.AppUsersRepository
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.domain.repository.location.LocationRepository
import com.velnevio.mydefaultpname.home.HomeViewModel
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.AppUsersRepositoryImpl
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.LeadHardCodedDataSourceImpl
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.LeadLocalDataSourceImpl
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.LeadRemoteDataSourceImpl
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.LeadSharedPreferenceDataSourceImpl
import com.velnevio.mydefaultpname.leadretrieval.data.datasource.LocationRepositoryImpl
import com.velnevio.mydefaultpname.leadretrieval.data.repository.LeadRepositoryImpl
import com.velnevio.mydefaultpname.repository.AppDatabase
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/** Lead retrieval: its repositories, data sources and view models. */
@Module
abstract class LeadModule {
    @Binds abstract fun leadRepository(impl: LeadRepositoryImpl): LeadRepository
    @Binds abstract fun localDataSource(impl: LeadLocalDataSourceImpl): LeadLocalDataSource
    @Binds abstract fun remoteDataSource(impl: LeadRemoteDataSourceImpl): LeadRemoteDataSource
    @Binds abstract fun preferenceDataSource(impl: LeadSharedPreferenceDataSourceImpl): LeadSharedPreferenceDataSource
    @Binds abstract fun hardCodedDataSource(impl: LeadHardCodedDataSourceImpl): LeadHardCodedDataSource
    @Binds abstract fun appUsersRepository(impl: AppUsersRepositoryImpl): AppUsersRepository
    @Binds abstract fun locationRepository(impl: LocationRepositoryImpl): LocationRepository

    @Binds @IntoMap @ClassKey(LeadListViewModel::class) abstract fun leadList(vm: LeadListViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadProfileViewModel::class) abstract fun leadProfile(vm: LeadProfileViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadEditViewModel::class) abstract fun leadEdit(vm: LeadEditViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadQuestionsViewModel::class) abstract fun leadQuestions(vm: LeadQuestionsViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadActionsViewModel::class) abstract fun leadActions(vm: LeadActionsViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadScannerViewModel::class) abstract fun leadScanner(vm: LeadScannerViewModel): ViewModel
    @Binds @IntoMap @ClassKey(LeadSettingsViewModel::class) abstract fun leadSettings(vm: LeadSettingsViewModel): ViewModel
    /**
     * UserListViewModel and HomeViewModel are in this map too, so the factory also serves screens
     * outside lead retrieval.
     */
    @Binds @IntoMap @ClassKey(UserListViewModel::class) abstract fun userList(vm: UserListViewModel): ViewModel
    @Binds @IntoMap @ClassKey(HomeViewModel::class) abstract fun home(vm: HomeViewModel): ViewModel

    companion object {
        /**
         * The binding is unscoped, so AppDatabase.getInstance runs on every request. The
         * Application comes from AppComponent's factory.
         */
        @Provides
        fun database(application: Application): AppDatabase = AppDatabase.getInstance(application)
    }
}
