/*
 * Requests update information for an OS through the shared API service and returns the raw
 * Retrofit response.
 */
package com.velnevio.mydefaultpname.appUpdate

import com.velnevio.mydefaultpname.data.ApiServiceHolder
import retrofit2.Response

suspend fun fetchUpdateData(os: String): Response<UpdateData> =
    ApiServiceHolder.apiService.appUpdate(os)
