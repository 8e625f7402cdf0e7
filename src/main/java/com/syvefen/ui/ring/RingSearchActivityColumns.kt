/*
 * Loads the second-level columns under a fixed parent id and drops two entries matched by name. It
 * then selects the first remaining column, stores its id in `subId` and shows the columns in
 * `ringSubAdapter`. Finally it calls `getDataList` for that column and sets a click handler that
 * switches the column and reloads the list.
 */
package com.syvefen.ui.ring

import com.welrevia.lllddf.ytieedf.RingSearchActivity
import com.common.ext.loadInterstitial
import com.appdata.model.ColumnSubResponse as ColumnSubBean
import com.cyreno.fjjjjg.ServiceClient as ApiClient
import java.util.UUID

/**
 * 加载二级目录
 */
internal suspend fun RingSearchActivity.loadColumnSub(terms: String) {
    try {
        val params = HashMap<String, Any>()
        params["a"] = terms
        params["id"] = "324821"
        params["px"] = 0
        params["ps"] = 20
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        val apiClient = ApiClient(2)
        val bean = apiClient.service.getColumnSub(params)
        // A missing `cols` ends the load quietly, with no column selected.
        if (bean.data?.cols == null) return
        cloumnSub = bean.data?.cols!!.filter { it.name != "轮播图" }
        cloumnSub = cloumnSub!!.filter { it.name != "抖音热歌" }

        // If filtering leaves no columns, `get(0)` throws and `toException` handles it.
        cloumnSub?.get(0)!!.selected = true
        subId = cloumnSub?.get(0)!!.id
        ringSubAdapter?.setNewInstance(cloumnSub as MutableList<ColumnSubBean.Data.Col>?)
        getDataList()
        ringSubAdapter?.setOnItemClickListener { adapter, view, position ->
            loadInterstitial {  }
            // Tapping the column that is already selected does nothing.
            if (mSubPosition == position) return@setOnItemClickListener
            if (isPlaying()) pause()
            mSubPosition = position
            subId = cloumnSub?.get(position)!!.id
            cloumnSub!!.forEach { it.selected = it.id == subId }
            // Resetting `from` to 0 makes `loadColumnList` replace the list rather than append to
            // it.
            from = 0
            toRefreshGetData()
            ringSubAdapter?.notifyDataSetChanged()
        }
    }catch (e:Exception){
        toException(e)
    }

}
