// Stand-in for MMKV, whose native library cannot load on the JVM: the same key-value calls, kept
// in SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun decodeBool(key: String, default: Boolean) = prefs.getBoolean(key, default)

    companion object {
        private var context: Context? = null

        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        // Before initialize: NullPointerException, not MMKV's IllegalStateException.
        fun defaultMMKV() = MMKV(context!!.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
    }
}
