/*
 * Stores all cookbook entries as one Gson JSON string under the "cookbook" key in SpUtil. Each
 * mutating method reads a fresh list through getCookbookList, edits it, and writes the whole list
 * back through setCookbookList. Entries are matched by id, not by object identity.
 */
package com.app.main.cookbook

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quatator.jkhjbj.SpUtils as SpUtil

object CookbookRepository {

    /**
     * Removes every entry with the same id and then appends the new one, so a replacement moves to
     * the end: ids [1, 2, 3] plus a new id 2 give [1, 3, 2].
     */
    fun insertCookbook(item: CookbookItem) {
        val cookbookList = getCookbookList()
        val iterator = cookbookList.iterator()
        while (iterator.hasNext()) {
            val cookbook = iterator.next()
            if (cookbook.id == item.id) {
                iterator.remove()
            }
        }
        cookbookList.add(item)
        setCookbookList(cookbookList)
    }

    /**
     * Replaces matching entries in place, keeping their position. If no id matches, the list is
     * saved unchanged and nothing is added.
     */
    fun updateCookbook(item: CookbookItem) {
        val cookbookList = getCookbookList()
        cookbookList.forEachIndexed { index, cookbook ->
            if (cookbook.id == item.id) {
                cookbookList[index] = item
            }
        }
        setCookbookList(cookbookList)
    }

    @JvmStatic
    fun getCookbookList(): ArrayList<CookbookItem> {
        val cookbookListJson = SpUtil.getString("cookbook")
        return if (TextUtils.isEmpty(cookbookListJson)) {
            arrayListOf()
        } else {
            val type = object : TypeToken<List<CookbookItem>>() {
            }.type
            Gson().fromJson(cookbookListJson, type)
        }
    }

    fun deleteCookbook(item: CookbookItem) {
        val cookbookList = getCookbookList()
        val iterator = cookbookList.iterator()
        while (iterator.hasNext()) {
            val cookbook = iterator.next()
            if (cookbook.id == item.id) {
                iterator.remove()
            }
        }
        setCookbookList(cookbookList)
    }

    /**
     * An empty list is stored as an empty string, which getCookbookList maps back to an empty
     * list.
     */
    private fun setCookbookList(cookbookList: List<CookbookItem>) {
        if (cookbookList.isEmpty()) {
            SpUtil.set("cookbook", "")
        } else {
            SpUtil.set("cookbook", Gson().toJson(cookbookList))
        }
    }

    fun clearCookbook() {
        val cookbookList = getCookbookList()
        val iterator = cookbookList.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setCookbookList(cookbookList)
    }
}
