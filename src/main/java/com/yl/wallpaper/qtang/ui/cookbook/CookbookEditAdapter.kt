/*
 * Shows an editable list of goods, where each row's isChoose flag sets the row's styling and the
 * text typed in the name and count fields is written back into its CookbookGoods. On each bind,
 * the row first applies the styling for isChoose. It then swaps the fields' TextWatchers for ones
 * bound to the current item, and only then loads the item's text. Each watcher writes only while
 * its field has focus and still shows the position it was bound at. Taps on the icon and on
 * vttjm_utbvxcutwvg go to whatever child click listener the host sets.
 */
package com.yl.wallpaper.qtang.ui.cookbook

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.cookbook.CookbookGoods
import com.yl.wallpaper.qtang.R

class CookbookEditAdapter(var mcontext: Context) :
    BaseQuickAdapter<CookbookGoods, BaseViewHolder>(R.layout.uupnyx_vvmj_jklkhf) {

    init {
        addChildClickViewIds(R.id.kmzjxz_lxvk, R.id.vttjm_utbvxcutwvg)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookGoods) {
        // A selected row shows pabdk_evzw, uses woya for both fields and the ozgh_jrxe_onvo icon.
        // An unselected row hides pabdk_evzw and uses zkewi and hyuoes_dzukx.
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
        // The bind-time position goes in the plain tag. For example, if a row is bound at position
        // 3 and later removed, adapterPosition no longer equals 3, so that row's watcher stops
        // writing.
        edtName.tag = holder.adapterPosition
        edtCount.tag = holder.adapterPosition
        // The watchers of an earlier bind of these views hold that bind's item, so they are removed
        // first; each field then keeps one watcher, for the item it shows.
        (edtName.getTag(R.id.dtawcy) as? TextWatcher)?.let { edtName.removeTextChangedListener(it) }
        (edtCount.getTag(R.id.jhsyyp) as? TextWatcher)?.let { edtCount.removeTextChangedListener(it) }

        // Only user edits on the view bound to this position update the item
        edtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Checking focus keeps text set by code on an unfocused field, as in the setText
                // calls below, from being copied back into the item.
                if (edtName.tag == holder.adapterPosition && edtName.hasFocus()) {
                    item.name = edtName.text.toString().trim()
                }
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        }.also { edtName.setTag(R.id.dtawcy, it) })
        // The count watcher works like the name watcher. Each watcher is stored under its own
        // field's view id as the tag key, which is where the next bind looks for it to remove it.
        edtCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (edtCount.tag == holder.adapterPosition && edtCount.hasFocus()) {
                    // The count is kept as trimmed text and is never parsed as a number here.
                    item.count = edtCount.text.toString().trim()
                }
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        }.also { edtCount.setTag(R.id.jhsyyp, it) })
        // These run after the watchers are attached. Because of the focus check, they only write
        // back when the field already has focus, and then they write back the item's own value,
        // trimmed.
        edtName.setText(item.name)
        edtCount.setText(item.count)
    }
}
