package com.velnevio.mydefaultpname.core.presentation.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Creates the screens' view models from the providers Dagger binds for each class. */
class ViewModelFactory @Inject constructor(
    private val providers: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (providers[modelClass] ?: throw IllegalArgumentException("unknown ViewModel $modelClass")).get() as T
}
