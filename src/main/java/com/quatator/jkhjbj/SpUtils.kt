/*
 * Keeps the app's settings in one private SharedPreferences file, with typed reads and writes.
 * PrefsManager hands every call to the same store through its single instance. A write picks the
 * typed put from the value's runtime type. A read returns the caller's default when the key is
 * missing, and an empty string for a missing string.
 */
package com.quatator.jkhjbj

import android.content.Context
import com.prisanex.app.WallpaperApp

/**
 * The app's one preferences store; every other prefs helper name points here.
 */
object SpUtils {
    /**
     * The store is looked up again on every access through the app-wide context, so that context
     * must be set before the first call.
     */
    private val prefs get() = WallpaperApp.CONTEXT.getSharedPreferences("qtang_prefs", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        // Null removes the key. A Double or any other object is stored as its toString text, so
        // 1.5 is saved as "1.5" and can be read back only through getString.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        editor.apply()
    }

    fun setLong(key: String, value: Long) = set(key, value)
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun getBoolean(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    fun getInt(key: String, default: Int = 0) = prefs.getInt(key, default)
    fun getLong(key: String, default: Long = 0L) = prefs.getLong(key, default)

    /** Forgets everything stored. */
    fun clear() = prefs.edit().clear().commit()
}

/**
 * Young mode's settings, in the same store.
 */
class PrefsManager private constructor() {
    fun getBoolean(key: String, default: Boolean) = SpUtils.getBoolean(key, default)
    fun put(key: String, value: Any?) = SpUtils.set(key, value)

    companion object {
        private val instance = PrefsManager()
        fun getInstance() = instance
    }
}
