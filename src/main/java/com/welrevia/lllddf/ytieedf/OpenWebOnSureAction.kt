package com.welrevia.lllddf.ytieedf

import com.data.bean.SearchLbResult
import com.ringtone.ui.web.WebLauncher

class OpenWebOnSureAction(
    private val activity: RingSearchActivity,
    private val bean: SearchLbResult.Data,
) : () -> Unit {
    /**
     * Opens the web page with the item's id as the wno query value, under the "szcl" label.
     */
    override fun invoke() {
        WebLauncher.showWeb2(
            activity,
            "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
            "szcl"
        )
    }
}
