/*
 * Loads one page of search results and merges it into RingSearchActivity's searchList and adapter.
 * activity.searchFrom selects the mode: with 0 a fresh search replaces the list, and with any
 * other value a further page is appended. The refresh layout's refresh or load-more indicator is
 * finished on both success and failure. Load-more stays enabled only after a full page.
 * activity.searchContent must be non-null before the call, or the !! throws into the catch.
 */
package com.welrevia.lllddf.ytieedf

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appdata.model.ColumnListResponse as SearchLbResult
import com.cyreno.fjjjjg.ServiceClient as ApiFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yl.wallpaper.qtang.R
import java.util.HashMap
import java.util.UUID

class SearchPageLoader(
    private val keyword: String,
    private val activity: RingSearchActivity,
) {
    suspend fun load() {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["a"] = keyword
            map["w"] = activity.searchContent!!
            map["px"] = activity.searchFrom
            // The page size is 20, and the size check below treats any shorter page as the last
            // one.
            map["ps"] = 20
            // random UUID without dashes sent with each request
            val uuid = UUID.randomUUID().toString().replace("-", "")
            map["tc"] = uuid

            val result = ApiFactory(2).service.getSearchLbList(map)
            // This runs before the early return, so the indicator stops even when nothing is
            // found.
            if (activity.searchFrom == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishLoadMore()
            }
            // Only a first page can show the not-found message. An empty later page appends
            // nothing and disables load-more, while a null one throws into the catch.
            if (activity.searchFrom == 0 && result.data.isNullOrEmpty()) {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.thgpgt).visibility = View.GONE
                activity.findViewById<TextView>(R.id.aioasc_otntp).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.aioasc_otntp).text =
                    "未搜索到" + activity.searchContent + "铃声"
                return
            }

            // For example, a page of 20 items keeps load-more on and a page of 13 turns it off.
            if (result.data!!.size < 20) {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)
                    ?.setEnableLoadMore(false)
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.setEnableLoadMore(true)
            }


            if (activity.searchFrom == 0) {
                // The response list itself becomes searchList, so later pages are added into this
                // same object.
                activity.searchList = result.data as MutableList<SearchLbResult.Data>
                activity.newSearchAdapter?.setNewInstance(activity.searchList)
            } else {
                activity.searchList.addAll(result.data as MutableList<SearchLbResult.Data>)
                activity.newSearchAdapter?.setList(activity.searchList)
            }
            // The click handler is attached again after every successful page.
            activity.newSearchAdapter?.setButtonListener(SearchItemClickHandler(activity))


        } catch (e: Exception) {
            // This finishes the same indicator as the success path, so a failed request does not
            // leave it spinning.
            if (activity.searchFrom == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishLoadMore()
            }
            activity.toException(e)

        }
    }
}
