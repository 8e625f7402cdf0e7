package com.cyreno.fjjjjg

const val APP_THEME = "appbrand"
const val IS_DEBUG = false
const val debugUrl = "https://t-app-api.appbrand.example/"
const val newUrl = "https://app-api.appbrand.example/"
const val BaseVideoUrl: String = "https://api.kuyinyun.com/"
const val PhoneAddressUrl = "https://cx.shouji.360.cn/"
const val bd_api = "https://aip.baidubce.com/"
const val BaseJiSuUrl: String = "https://api.jisuapi.com/"
const val WallpaperUrl = "https://icon.cdn.example/"
const val NEW_URL = 1
const val VIDEO_URL = 2
const val PHONE_ADDRESS_URL = 3
const val OTHER_URL = 4
const val JISU_URL = 5
const val WALLPAPER_URL = 6

/**
 * Maps a host type to a base URL, and NEW_URL switches to debugUrl when IS_DEBUG is true. Any
 * other value throws, so a ServiceClient built with an unlisted type fails on first use. The
 * system property qtang.api.host, when set, points every listed host at that one server.
 */
fun getHost(hostType: Int) = hostFor(hostType).let { System.getProperty("qtang.api.host") ?: it }

private fun hostFor(hostType: Int) = when (hostType) {
    NEW_URL -> if (IS_DEBUG) debugUrl else newUrl
    VIDEO_URL -> BaseVideoUrl
    PHONE_ADDRESS_URL -> PhoneAddressUrl
    OTHER_URL -> bd_api
    JISU_URL -> BaseJiSuUrl
    WALLPAPER_URL -> WallpaperUrl
    else -> throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
}
