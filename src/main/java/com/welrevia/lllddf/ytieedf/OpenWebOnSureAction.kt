/*
 * Callback that, when invoked, opens a web page through WebLauncher.showWeb for the given
 * activity, appending the search item's id as the wno query value.
 */
package com.welrevia.lllddf.ytieedf

import com.appdata.model.ColumnListResponse as SearchLbResult
import com.app.ui.web.WebHelper as WebLauncher

class OpenWebOnSureAction(
    private val activity: RingSearchActivity,
    private val bean: SearchLbResult.Data,
) : () -> Unit {
    override fun invoke() {
        WebLauncher.showWeb(
            activity,
            "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
            "szcl"
        )
    }
}
