/*
 * The Retrofit interface that ApiServiceHolder builds.
 */
package com.velnevio.mydefaultpname.data

import com.velnevio.mydefaultpname.appUpdate.UpdateData
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The app's REST calls on the event server. */
interface ApiService {
    /**
     * A suspend call that returns Response, so the caller checks the status before reading the
     * body.
     */
    @GET("app/update")
    suspend fun appUpdate(@Query("os") os: String): Response<UpdateData>

    @GET("janus/container")
    fun containerData(@Query("os") os: String): Call<JsonObject>
}
