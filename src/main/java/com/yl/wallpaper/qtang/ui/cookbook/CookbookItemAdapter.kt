/*
 * Shows goods as read-only rows, styled by each entry's isChoose flag just as in the edit list,
 * with both text fields disabled. Only the icon kmzjxz_lxvk reports child clicks. CookbookAdapter
 * uses those clicks to flip isChoose and redraw the list.
 */
package com.yl.wallpaper.qtang.ui.cookbook

import android.content.Context
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.cookbook.CookbookGoods
import com.yl.wallpaper.qtang.R

class CookbookItemAdapter(var mcontext: Context) :
    BaseQuickAdapter<CookbookGoods, BaseViewHolder>(R.layout.bqipjhm_fvbjpbx_clfw) {

    init {
        addChildClickViewIds(R.id.kmzjxz_lxvk)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookGoods) {
        if (item.isChoose) {
            holder.setGone(R.id.pabdk_evzw, false)
            holder.setTextColor(R.id.dtawcy, context.getColor(R.color.woya))
            holder.setTextColor(R.id.jhsyyp, context.getColor(R.color.woya))
            holder.setImageResource(R.id.kmzjxz_lxvk, R.mipmap.ozgh_jrxe_onvo)
        } else {
            holder.setGone(R.id.pabdk_evzw, true)
            holder.setTextColor(R.id.dtawcy, context.getColor(R.color.zkewi))
            holder.setTextColor(R.id.jhsyyp, context.getColor(R.color.zkewi))
            holder.setImageResource(R.id.kmzjxz_lxvk, R.mipmap.hyuoes_dzukx)
        }
        var edtName = holder.getView<EditText>(R.id.dtawcy)
        var edtCount = holder.getView<EditText>(R.id.jhsyyp)

        // The fields are disabled and have no watchers, so the text shown here can never change
        // the CookbookGoods it came from.
        edtName.isEnabled = false
        edtCount.isEnabled = false
        edtName.setText(item.name)
        edtCount.setText(item.count)
    }
}
