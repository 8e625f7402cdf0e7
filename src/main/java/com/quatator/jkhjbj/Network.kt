/*
 * Offers network helpers. safeApiCall wraps a suspending request so that failures come back as
 * NetworkResult.Error. isInternetAvailable inspects the active network through the application
 * context held by WallpaperApp.
 */
package com.quatator.jkhjbj

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.evnorio.ddsszx.NetworkResult
import com.prisanex.app.WallpaperApp as ContextHolder
import kotlin.coroutines.cancellation.CancellationException

/**
 * Turns any thrown Exception into NetworkResult.Error so callers get a result instead of a crash.
 * A cancellation is thrown on, so the cancelled caller stops.
 */
suspend fun <T> safeApiCall(call: suspend () -> NetworkResult<T>): NetworkResult<T> {
    return try {
        call()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        NetworkResult.Error(e)
    }
}

fun isInternetAvailable(): Boolean {
    val manager =
        ContextHolder.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (manager == null) {
            return false
        }
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ) {
                return true
            }
        }
        false
    } else {
        // Below API 23 only the Wi-Fi and mobile network types are accepted, so Ethernet gives
        // false there.
        if (manager == null) {
            return false
        }
        val info = manager.activeNetworkInfo
        info != null && (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_MOBILE)
    }
}
