/*
 * Gives each subclass an apiService field, read from ApiServiceHolder when the view model is
 * constructed.
 */
package com.velnevio.mydefaultpname

import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.data.ApiService
import com.velnevio.mydefaultpname.data.ApiServiceHolder

abstract class ApiViewModel : ViewModel() {
    protected val apiService: ApiService = ApiServiceHolder.apiService
}
