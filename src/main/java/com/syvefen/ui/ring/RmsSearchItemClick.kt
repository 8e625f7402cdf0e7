/*
 * Handles a tap on a suggested search word at `position`. It hides the keyboard, writes the word
 * into the search box and inserts it into the history. It then shows the history panel, or hides
 * it when the history is empty. Last, it sets `status` to "flow", pauses any playback and starts a
 * new search through the activity.
 */
package com.syvefen.ui.ring

import com.welrevia.lllddf.ytieedf.RingSearchActivity
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnorio.ddsszx.RmsSearchResult
import com.yl.wallpaper.qtang.R

internal class RmsSearchItemClick(
    private val activity: RingSearchActivity,
    private val rmSearchBean: RmsSearchResult,
    private val position: Int
) : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        activity.toHideSoft()
        // `position` indexes `rmSearchBean.data`, which must be non-null and hold that index;
        // nothing here catches a failure.
        activity.searchContent = rmSearchBean.data!![position]
        activity.findViewById<EditText>(R.id.mumsdgt_ghcnw).setText(
            Editable.Factory.getInstance().newEditable(
                rmSearchBean.data!![position]
            )
        )
        activity.searchHiUtils!!.insertHistory(rmSearchBean.data!![position])
        val list = activity.searchHiUtils!!.historyList
        if (list.size <= 0) activity.findViewById<LinearLayout>(R.id.mldn).visibility = View.GONE
        else {
            activity.findViewById<LinearLayout>(R.id.mldn).visibility = View.VISIBLE
            // `reverse()` reorders the returned list in place before it is given to the adapter.
            list.reverse()
            activity.searchMPHistoryAdapter?.setNewInstance(list)
            activity.searchMPHistoryAdapter?.notifyDataSetChanged()
            // The adapter is attached to the RecyclerView again after its data is replaced.
            activity.findViewById<RecyclerView>(R.id.yldhe)
                .setAdapter(activity.searchMPHistoryAdapter)
        }
        activity.status = "flow"
        // Playback is paused before the new search so the old result's audio does not keep
        // playing.
        if (activity.isPlaying()) activity.pause()
        activity.toRefreshSearchData()

    }
}
