// Stand-in for Anko (not served): the startActivity helpers and the coroutine click listener
// that the app calls, written from their callers.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(this, params))

inline fun <reified T : Any> intentFor(context: Context, params: Array<out Pair<String, Any?>>) =
    Intent(context, T::class.java).apply {
        val extras = Bundle()
        // Unlike Anko, Parcelable-only values throw here.
        for ((key, value) in params) when (value) {
            null -> extras.putSerializable(key, null)
            is Int -> extras.putInt(key, value)
            is Long -> extras.putLong(key, value)
            is Boolean -> extras.putBoolean(key, value)
            is String -> extras.putString(key, value)
            is Serializable -> extras.putSerializable(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
        putExtras(extras)
    }
