// Stand-in for ByteDance's BDConvert conversion SDK, which is not served: it reports nothing.
package com.bytedance.ads.convert

import android.content.Context

object BDConvert {
    fun getInstance() = this
    fun init(context: Context, appLog: Any) {}
}
