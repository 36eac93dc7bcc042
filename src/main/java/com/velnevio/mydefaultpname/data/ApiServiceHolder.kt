package com.velnevio.mydefaultpname.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the server's base URL, the one setting every URL the app builds starts from, and the
 * Retrofit [ApiService] built on it. The system property `eventscribe.baseUrl` overrides the
 * default at run time (the README's start and the tests point it at the stub server).
 */
object ApiServiceHolder {
    @JvmStatic
    var baseUrl: String = System.getProperty("eventscribe.baseUrl") ?: "https://www.vendor.example/"
        set(value) {
            field = if (value.endsWith("/")) value else "$value/"
        }

    @JvmStatic
    fun url(path: String): String = baseUrl + path.removePrefix("/")

    @JvmStatic
    fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private var service: Pair<String, ApiService>? = null

    val apiService: ApiService
        get() = service?.takeIf { it.first == baseUrl }?.second
            ?: retrofit().create(ApiService::class.java).also { service = baseUrl to it }
}
