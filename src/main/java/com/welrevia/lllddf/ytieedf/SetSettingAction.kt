/*
 * Callback that hands its search item to activity.toSettingCLorRing when invoked;
 * SearchItemClickHandler.onSet passes it to loadInterstitial.
 */
package com.welrevia.lllddf.ytieedf

import com.appdata.model.ColumnListResponse as SearchLbResult

class SetSettingAction(
    private val activity: RingSearchActivity,
    private val bean: SearchLbResult.Data,
) : () -> Unit {
    override fun invoke() {
        activity.toSettingCLorRing(bean)
    }
}
