/*
 * Binds each column entry to an item_column row, showing its name and marking the selected entry
 * with the highlight color and a visible indicator, while other entries get the subtitle color and
 * no indicator. The selected flag on each item is the only input, so moving the selection means
 * changing the flags and rebinding the rows.
 */
package com.main.ui.adapter

import android.text.TextUtils
import com.appdata.model.ColumnSubResponse as ColumnResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.wallpaper.qtang.R

class ColumnAdapter() : BaseQuickAdapter<ColumnResponse.Data.Col, BaseViewHolder>(R.layout.item_column) {

    override fun convert(holder: BaseViewHolder, item: ColumnResponse.Data.Col) {
        // With an empty name nothing in the row is set, so a recycled row keeps the text, color
        // and indicator it last showed.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name)
            if (item.selected) {
                holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.color_highlight))
                holder.setVisible(R.id.selected_indicator, true)
            } else {
                holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.color_subtitle))
                holder.setGone(R.id.selected_indicator, true)
            }
        }
    }
}
