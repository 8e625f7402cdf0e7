package com.cyreno.fjjjjg

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds Retrofit services on the host that getHost gives; subclasses add to the OkHttp client.
 */
abstract class BaseApiClient {
    open fun handleBuilder(builder: OkHttpClient.Builder) {}

    /**
     * Each call builds a new client, so settings from handleBuilder hold only for this service.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        // This comes after the timeouts, so a subclass can override them.
        handleBuilder(builder)
        // Retrofit rejects a base URL whose path does not end in '/'.
        return Retrofit.Builder()
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }
}

/** Keeps the servers' cookies for the app's run, by host. */
object CookieStore {
    private val cookies = HashMap<String, List<Cookie>>()

    val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each response replaces every cookie kept for its host; none are merged, expiry is
            // not checked, and they live in memory only.
            this@CookieStore.cookies[url.host()] = cookies
        }

        override fun loadForRequest(url: HttpUrl) = cookies[url.host()] ?: emptyList()
    }
}
