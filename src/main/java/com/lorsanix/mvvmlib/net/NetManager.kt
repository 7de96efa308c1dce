/*
 * Builds Retrofit services on one Retrofit instance, made on first use and then cached. init
 * stores the base URL and interceptors and drops the cached instance, so the next createService
 * builds a new client with them, while services made earlier keep the old one. getRetrofit is
 * synchronized, so callers of it that race on first use build only one instance.
 */
package com.lorsanix.mvvmlib.net

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes the Retrofit services; the app gives the base URL and its interceptors through init.
 */
class NetManager {
    private var baseUrl = "https://app.portal.example/"
    private var interceptors: List<Interceptor> = emptyList()
    private var retrofit: Retrofit? = null

    fun init(baseUrl: String, vararg interceptors: Interceptor) {
        this.baseUrl = baseUrl
        // The interceptors are later added to the client in this order.
        this.interceptors = interceptors.toList()
        retrofit = null
    }

    fun <T> createService(service: Class<T>): T? = getRetrofit().create(service)

    @Synchronized
    private fun getRetrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .also { retrofit = it }

    companion object {
        fun get() = Holder.instance
    }

    object Holder {
        val instance = NetManager()
    }
}
