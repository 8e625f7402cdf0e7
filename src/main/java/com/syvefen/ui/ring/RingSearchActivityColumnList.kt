/*
 * Loads one page of up to 20 ring-tone entries for the search terms and the selected sub-column
 * (`subId`), starting at offset `from`. After the request it stops the SmartRefreshLayout's
 * refresh or load-more indicator and turns load-more on or off by page size. It then replaces or
 * extends `columnList` and binds a play/set listener to the adapter. The activity's `from`,
 * `subId`, `mPosition` and `columnList` are shared with the other loaders, and any exception stops
 * the indicator and goes to `toException`.
 */
package com.syvefen.ui.ring

import com.welrevia.lllddf.ytieedf.RingSearchActivity
import com.common.ext.loadInterstitial
import com.appdata.model.ColumnListResponse as ColumnListBean
import com.cyreno.fjjjjg.ServiceClient as ApiClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.main.ui.adapter.SongAdapter as RingListAdapter
import com.yl.wallpaper.qtang.R
import java.util.UUID

/**
 * 铃声列表数据
 */
internal suspend fun RingSearchActivity.loadColumnList(terms: String) {
    try {
        val params = HashMap<String, Any>()
        params["a"] = terms
        // `subId` must already be set, normally by `loadColumnSub`; if it is null, `!!` throws and
        // the catch block below handles it.
        params["id"] = subId!!
        params["px"] = from
        params["ps"] = 20
        // A fresh 32-character hex string with the dashes removed is sent on every request.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        val apiClient = ApiClient(2)
        val bean = apiClient.service.getColumnList(params)
        // `from == 0` marks a first page or pull-to-refresh, and any other value marks a
        // load-more.
        if (from == 0) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishLoadMore()
        }
        // When `data` is null the indicator is already stopped and the list stays unchanged.
        val body = bean.data ?: return
        // A short page, for example 12 items, is treated as the last one; exactly 20 keeps
        // load-more enabled.
        if (body.size < 20) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.setEnableLoadMore(true)
        }
        if (from == 0) {
            // The first page replaces the list reference, and later pages append to it, so two
            // pages give 40 items.
            columnList = body
            ringListAdapter?.setNewInstance(columnList)
        } else {
            columnList.addAll(body)
            ringListAdapter?.setList(columnList)
        }
        // The listener is set again after every successful load.
        ringListAdapter?.setButtonListener(object : RingListAdapter.Linstener {
            override fun onPlay(position: Int, bean: ColumnListBean.Data) {
                loadInterstitial {  }
                // A second tap on the playing row pauses playback and clears every flag. Otherwise
                // the row's `audiourl` is played and only the entry with the same id is flagged.
                if (isPlaying() && mPosition == position) {
                    pause()
                    columnList.forEach {
                        it.isPlaying = false
                    }
                    ringListAdapter?.notifyDataSetChanged()
                } else {
                    type = 0
                    play(columnList[position].audiourl)
                    columnList.forEach {
                        it.isPlaying = it.id == columnList[position].id
                    }
                    ringListAdapter?.notifyDataSetChanged()
                }
                mPosition = position
            }
            override fun onSet(bean: ColumnListBean.Data) {
                loadInterstitial {
                    toSettingCLorRing(bean)
                }
            }
        })
    }catch (e:Exception){
        // Stopping the indicator here keeps it from spinning after a failed request.
        if (from == 0) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishLoadMore()
        }
        toException(e)
    }

}
