/*
 * Shows each tag string in an item_tag row and reports taps on its delete icon, with the tag text,
 * to the listener given to setDeleteListener.
 */
package com.main.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.wallpaper.qtang.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class TagAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag) {

    private var mLinstener: Linstener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_tag, item)
        val view = holder.itemView.findViewById<ImageView>(R.id.iv_delete)
        view.onClick {
            // The listener is read at tap time, so with none set the tap does nothing; equal tags
            // pass the same name, so the listener cannot tell them apart.
            mLinstener?.onClick(item)
        }
    }

    fun setDeleteListener(listener: Linstener?) {
        this.mLinstener = listener
    }

    interface Linstener {
        fun onClick(name: String)
    }
}
