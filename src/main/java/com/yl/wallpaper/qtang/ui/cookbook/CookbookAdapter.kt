/*
 * Renders each cookbook record as a card showing its title, a time label and a nested list of its
 * goods, drawn by a CookbookItemAdapter. Each bind gives the card's inner list a fresh inner
 * adapter and a click handler. A child click in the inner list runs a callback through
 * loadInterstitial, which flips that goods entry's isChoose flag and redraws the inner list. The
 * context must be an Activity, because the click handler casts it to one.
 */
package com.yl.wallpaper.qtang.ui.cookbook

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.ext.loadInterstitial
import com.app.main.cookbook.CookbookGoods
import com.app.main.cookbook.CookbookItem as CookbookRecord
import com.yl.wallpaper.qtang.R

class CookbookAdapter(var mcontext: Context) :
    BaseQuickAdapter<CookbookRecord, BaseViewHolder>(R.layout.buxn_kefj) {
    private var adapter: CookbookItemAdapter? = null

    init {
        addChildClickViewIds(R.id.vttjm_utbvxcutwvg, R.id.delet)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookRecord) {
        holder.setText(R.id.soegni, item.title)
        holder.setText(R.id.time, "时间：${item.time}")

        holder.getView<RecyclerView>(R.id.afxdyi_nlvgh).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(mcontext)
        // A new inner adapter is made on every bind, so this field only ever holds the adapter of
        // the most recently bound card.
        adapter = CookbookItemAdapter(mcontext)
        holder.getView<RecyclerView>(R.id.afxdyi_nlvgh).adapter = adapter
        adapter?.setNewInstance(item.goods)


        adapter?.setOnItemChildClickListener { adapter1, view1, position ->
            loadInterstitial(mcontext as Activity) {
                var item = adapter1.getItem(position) as CookbookGoods
                // The flip changes the shared CookbookGoods object, and the refresh makes
                // CookbookItemAdapter restyle it with the selected or unselected colors and icon.
                item.isChoose = !item.isChoose
                adapter1.notifyDataSetChanged()
            }
        }
    }
}
