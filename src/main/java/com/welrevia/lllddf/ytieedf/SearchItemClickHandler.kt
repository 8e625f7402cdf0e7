/*
 * Handles the play and set buttons on search result rows. onPlay toggles: tapping the row that is
 * already playing pauses it and clears every isPlaying flag, while any other tap plays that row's
 * audiourl and marks as playing only rows with the same id. Either way it refreshes the adapter.
 * onSet routes through loadInterstitial to SetSettingAction.
 */
package com.welrevia.lllddf.ytieedf

import com.appdata.model.ColumnListResponse as SearchLbResult
import com.common.ext.loadInterstitial
import com.main.ui.adapter.SongListAdapter as SearchAdapter

class SearchItemClickHandler(
    private val activity: RingSearchActivity,
) : SearchAdapter.Linstener {
    override fun onPlay(position: Int, bean: SearchLbResult.Data) {
        loadInterstitial(activity, PlayNoOpAction)
        // Pausing needs both conditions; tapping a different position while audio plays switches
        // tracks instead of pausing.
        if (activity.isPlaying() && activity.mSearchPosition == position) {
            activity.pause()
            for (i in activity.searchList.indices) {
                activity.searchList[i].isPlaying = false
            }
            activity.newSearchAdapter?.notifyDataSetChanged()
        } else {
            activity.type = 1
            activity.play(activity.searchList[position].audiourl)
            for (i in activity.searchList.indices) {
                activity.searchList[i].isPlaying =
                    activity.searchList[i].id == activity.searchList[position].id
            }
            activity.newSearchAdapter?.notifyDataSetChanged()

        }
        // Stored in both branches, so the next tap on this row can be recognised as a pause.
        activity.mSearchPosition = position
    }

    override fun onSet(bean: SearchLbResult.Data) {
        loadInterstitial(activity, SetSettingAction(activity, bean))
    }
}
