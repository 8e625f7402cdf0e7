/*
 * Renders music entries into the same item_song layout and binds them the same way as SongAdapter:
 * title and singer text, a rounded Picasso cover, icon and colors chosen by isPlaying, and play
 * and set taps passed to an optional listener. Rows are refreshed only by rebinding, so a change
 * in play state must be followed by a notify call on this adapter.
 */
package com.main.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.appdata.model.ColumnListResponse as MusicResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.ext.click
import com.squareup.picasso.Picasso
import com.image.transform.RoundedCornersTransform
import com.yl.wallpaper.qtang.R

class SongListAdapter() : BaseQuickAdapter<MusicResponse.Data, BaseViewHolder>(R.layout.item_song) {

    /**
     * Holds at most one listener; setting a new one or null replaces it for all rows, since the
     * click lambdas read this field when tapped.
     */
    private var mLinstener: Linstener? = null

    override fun convert(holder: BaseViewHolder, item: MusicResponse.Data) {
        // An empty title or singer clears its text, so recycled rows show nothing stale.
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_singer, item.singer)
        val view = holder.getView<ImageView>(R.id.iv_cover)
        if (!TextUtils.isEmpty(item.imgurl))
            Picasso.get().load(item.imgurl).transform(RoundedCornersTransform(12)).into(view)
        else {
            // Cancelling first stops a load started for the view's previous item from arriving
            // after the cover is cleared.
            Picasso.get().cancelRequest(view)
            view.setImageDrawable(null)
        }
        if (item.isPlaying) {
            // The pause icon means this item is playing.
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_music_pause)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.color_highlight))
            holder.setTextColor(R.id.tv_singer, context.resources.getColor(R.color.color_highlight))
        } else {
            // The play icon and normal colors show for every item not flagged as playing.
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_music_play)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.color_title))
            holder.setTextColor(R.id.tv_singer, context.resources.getColor(R.color.color_subtitle))
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            // The position is taken when tapped, so it can be -1 if the row is no longer in the
            // adapter.
            mLinstener?.onPlay(holder.adapterPosition, item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            // Only the item is passed, so the caller finds it by value rather than by position.
            mLinstener?.onSet(item)
        }
    }

    fun setButtonListener(listener: Linstener?) {
        this.mLinstener = listener
    }

    interface Linstener {
        fun onPlay(position: Int, bean: MusicResponse.Data)

        fun onSet(bean: MusicResponse.Data)
    }
}
