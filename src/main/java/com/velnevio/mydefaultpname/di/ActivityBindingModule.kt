/*
 * Registers eight activities for Dagger's Android injection. Each @ContributesAndroidInjector
 * method makes Dagger generate a subcomponent for that activity, as a child of AppComponent, so
 * the activity's @Inject fields can receive bindings such as ViewModelFactory. AppComponent lists
 * this module alongside AndroidInjectionModule, which collects the generated injector factories.
 */
package com.velnevio.mydefaultpname.di

import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit.LeadEditActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions.LeadQuestionsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadScannerActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings.LeadSettingsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.userlist.UserListActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The activities that Dagger injects through AndroidInjection. */
@Module
abstract class ActivityBindingModule {
    /**
     * The return type alone tells Dagger which activity the subcomponent injects; the method
     * itself is never called.
     */
    @ContributesAndroidInjector abstract fun leadEditActivity(): LeadEditActivity
    @ContributesAndroidInjector abstract fun leadQuestionsActivity(): LeadQuestionsActivity
    @ContributesAndroidInjector abstract fun leadActionsActivity(): LeadActionsActivity
    @ContributesAndroidInjector abstract fun leadListActivity(): LeadListActivity
    @ContributesAndroidInjector abstract fun leadProfileActivity(): LeadProfileActivity
    @ContributesAndroidInjector abstract fun leadScannerActivity(): LeadScannerActivity
    @ContributesAndroidInjector abstract fun leadSettingsActivity(): LeadSettingsActivity
    /**
     * An activity missing from this list has no injector factory, so injecting it through
     * AndroidInjection fails at run time.
     */
    @ContributesAndroidInjector abstract fun userListActivity(): UserListActivity
}
