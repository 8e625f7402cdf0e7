// Stand-in for the maker's power-on reporter (com.tencent.mm.HttpUtils), which is not served: it
// reports nothing.
package com.tencent.mm

import android.content.Context

object HttpUtils {
    fun poweron(context: Context, key: String, cachePath: String, mode: String) {}
}
