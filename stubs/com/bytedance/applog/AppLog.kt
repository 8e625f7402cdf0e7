// Stand-in for ByteDance's AppLog analytics SDK, which is not served: it records nothing.
package com.bytedance.applog

import android.content.Context

class InitConfig(val appId: String, val channel: String) {
    var isAutoTrackEnabled = true

    fun setUriConfig(config: Int) {}
    fun setImeiEnable(enable: Boolean) {}
    fun setLogEnable(enable: Boolean) {}
    fun setEnablePlay(enable: Boolean) {}
}

object AppLog {
    fun setEncryptAndCompress(enable: Boolean) {}
    fun getInstance() = this
    fun init(context: Context, config: InitConfig) {}
}
