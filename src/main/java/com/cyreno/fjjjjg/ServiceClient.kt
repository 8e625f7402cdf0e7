/*
 * Lazily creates an ApiService for the host type on first access, and handleBuilder adds
 * CookieStore.cookieJar.
 */
package com.cyreno.fjjjjg

import okhttp3.OkHttpClient

class ServiceClient(hostType: Int) : BaseApiClient() {
    val service by lazy { getService(ApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) =
        builder.cookieJar(CookieStore.cookieJar).let { }
}
