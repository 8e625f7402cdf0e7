/*
 * Fetches a list of strings for itemId from the service and rebuilds the gzse container with one
 * inflated row per entry. Each row's TextView gets an RmsItemClickHandler holding the whole result
 * and that row's index. A failure in the request or in the view work is caught and handed to
 * activity.toException.
 */
package com.welrevia.lllddf.ytieedf

import android.view.LayoutInflater
import android.widget.TextView
import com.cyreno.fjjjjg.ServiceClient as ApiFactory
import com.common.ext.click
import com.syvefen.ui.ring.RmsSearchItemClick as RmsItemClickHandler
import com.yl.wallpaper.qtang.R
import java.util.HashMap
import java.util.UUID

class RmsListLoader(
    private val itemId: String,
    private val activity: RingSearchActivity,
) {
    suspend fun load() {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["a"] = itemId
            // random UUID without dashes sent with each request
            val uuid = UUID.randomUUID().toString().replace("-", "")
            map["tc"] = uuid

            val result = ApiFactory(2).service.getRmSearchList(map)
            // Clearing comes after the request, so repeated loads replace the rows rather than
            // append, and a request that throws leaves the old rows in place.
            activity.findViewById<ResultLayout>(R.id.gzse).removeAllViews()
            // data!! throws when the response carries no data, and that lands in the catch below;
            // an empty list just leaves the container empty.
            for (i in result.data!!.indices) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.yakac_zigf_ktqw, null, false)
                val text = view.findViewById<TextView>(R.id.pkmx_vbrxy)
                text.text = result.data!![i]
                activity.findViewById<ResultLayout>(R.id.gzse).addView(view)
                // Passing the index together with the full result lets the handler find the tapped
                // entry without the view keeping a reference to it.
                click(text, RmsItemClickHandler(activity, result, i))
            }


        } catch (e: Exception) {
            activity.toException(e)

        }
    }
}
