/*
 * Keeps viewing history as a JSON list of DataDTO under the SpUtils key "history_manager". Every
 * call reads and parses the stored JSON anew, changes the resulting list and writes it back with
 * Gson. An empty stored string reads as a new empty list. Because setHistoryList skips empty
 * lists, the removal paths write an empty string themselves.
 */
package com.quatator.jkhjbj

import android.text.TextUtils
import com.evnorio.ddsszx.VideoListResponse.DataDTO
import com.download.task.DownloadUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object HistoryStore {
    /**
     * No check for an existing id is made, so the same entry can be stored twice.
     */
    fun insertHistory(historyEntity: DataDTO) {
        val list = historyList
        list.add(historyEntity)
        setHistoryList(list)
    }

    val historyList:
            MutableList<DataDTO>
        get() {
            val listJson = SpUtils.getString("history_manager")
            if (TextUtils.isEmpty(listJson)) {
                return ArrayList()
            }
            val type = object : TypeToken<List<DataDTO>>() {}.type
            return Gson().fromJson(listJson, type)
        }

    fun setHistoryList(list: List<DataDTO>) {
        // An empty list leaves the previous value untouched.
        if (list.isEmpty()) return
        SpUtils.set("history_manager", Gson().toJson(list))
    }

    fun findHistoryById(id: String): DataDTO? {
        val list = historyList
        var entity: DataDTO? = null
        if (list.isNotEmpty()) {
            // The loop does not stop early, so the last entry with a matching id wins.
            for (bean in list) {
                if (TextUtils.equals(id, "${bean.id}")) {
                    entity = bean
                }
            }
        }
        return entity
    }

    fun findIdByUrl(url: String): String? {
        val list =
            historyList
        var id: String? = null
        if (list.isNotEmpty()) {
            for (bean in list) {
                // The given path is compared with the local save path that DownloadUtils derives
                // from each entry's url. The last match wins.
                if (TextUtils.equals(url, DownloadUtils.getVideoSavePath(bean.url))) {
                    id = bean.id
                }
            }
        }
        return id
    }

    fun deleteHistory(bean: DataDTO): Boolean {
        return try {
            val list = historyList
            var newEntity: DataDTO? = null
            // Only the last entry with the same id is removed; earlier duplicates stay.
            for (item in list) {
                if (item.id == bean.id) {
                    newEntity = item
                }
            }
            if (newEntity != null) {
                list.remove(newEntity)
            }
            if (list.size > 0) {
                setHistoryList(list)
            } else {
                SpUtils.set(
                    "history_manager",
                    ""
                )
            }
            true
        } catch (e: Exception) {
            // A failure in reading, parsing or writing returns false.
            false
        }
    }

    fun clearHistory() {
        val list = historyList
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            // Entries are removed from the front until the first one whose save path equals the
            // stored "CallPhoneVideo" value. That entry and every later one are kept: [a, b, c]
            // with b matching becomes [b, c], and with no match all entries go.
            if (DownloadUtils.getVideoSavePath(entity.url) == SpUtils.getString("CallPhoneVideo")) {
                break
            }
            iterator.remove()
        }
        // If every entry was removed, the store is emptied as deleteHistory does.
        if (list.isEmpty()) SpUtils.set("history_manager", "") else setHistoryList(list)
    }
}
