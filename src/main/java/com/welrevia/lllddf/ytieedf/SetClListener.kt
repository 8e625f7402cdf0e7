/*
 * Permission guide dialog listener: on sure it calls loadFull with an OpenWebOnSureAction for the
 * same activity and item.
 */
package com.welrevia.lllddf.ytieedf

import com.appdata.model.ColumnListResponse as SearchLbResult
import com.zenribex.dialog.PermissionGuideDialog
import com.common.ext.loadFull

class SetClListener(
    private val activity: RingSearchActivity,
    private val bean: SearchLbResult.Data,
) : PermissionGuideDialog.OnSelectQuitListener {
    override fun sure() {
        loadFull(activity, OpenWebOnSureAction(activity, bean))
    }
}
