/*
 * Stores search terms as a JSON string list under the SpUtils key "ssls_lb", oldest first.
 * insertHistory first removes any copies of the term, so searching it again moves it to the end.
 * An empty list is stored as an empty string, which reads back as a new empty list.
 */
package com.quatator.jkhjbj

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SearchHistory {

    fun insertHistory(name: String) {
        val list = getHistoryList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        list.add(name)
        setHistoryList(list)
    }

    /**
     * Without this name the getter would be getHistoryList on the JVM, clashing with the function
     * below.
     */
    @get:JvmName("historyListValue")
    val historyList get() = getHistoryList()

    fun getHistoryList(): MutableList<String> {
        val listJson = SpUtils.getString("ssls_lb")
        if (TextUtils.isEmpty(listJson)) {
            return ArrayList()
        } else {
            val type: Type = object : TypeToken<List<String>>() {}.type
            return Gson().fromJson(listJson, type)
        }
    }

    /**
     * Removes every copy of the name and returns the list as it was saved.
     */
    fun deleteHistoryList(name: String): MutableList<String> {
        val list: MutableList<String> = getHistoryList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        setHistoryList(list)
        return list
    }

    fun setHistoryList(list: List<String>) {
        if (list.isEmpty()) {
            SpUtils.set("ssls_lb", "")
            return
        }
        SpUtils.set("ssls_lb", Gson().toJson(list))
    }

    fun clearHistory() {
        SpUtils.set("ssls_lb", "")
    }
}
