package com.velnevio.mydefaultpname.appUpdate

import com.velnevio.mydefaultpname.data.Resource
import com.velnevio.mydefaultpname.data.Status

/** The update descriptor the launch screen works with. */
typealias AppUpdateData = UpdateData

/** Fetches the app-update descriptor; SUCCESS only with a successful response that has a body. */
class UpdateRemoteData {
    suspend fun fetch(os: String): Resource<AppUpdateData> = try {
        val response = fetchUpdateData(os)
        val body = response.body()
        if (response.isSuccessful && body != null) Resource(Status.SUCCESS, body) else Resource(Status.ERROR, null)
    } catch (e: Exception) {
        Resource(Status.ERROR, null)
    }
}
