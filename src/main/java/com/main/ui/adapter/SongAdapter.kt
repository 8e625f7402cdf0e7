/*
 * Binds each music entry to an item_song row: title, singer, a rounded cover loaded by Picasso,
 * and a play state that switches the icon and text colors. Taps on the play icon and the set
 * button are forwarded to one listener given to setButtonListener. The field is read when the tap
 * happens, not when the row is bound, so a listener set later still reaches rows already on
 * screen, and with none set a tap does nothing.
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

class SongAdapter() : BaseQuickAdapter<MusicResponse.Data, BaseViewHolder>(R.layout.item_song) {

    /**
     * Only one listener is held; each setButtonListener call replaces it, and null turns the
     * buttons off.
     */
    private var mLinstener: Linstener? = null

    override fun convert(holder: BaseViewHolder, item: MusicResponse.Data) {
        // An empty title or singer clears the TextView, so a recycled row keeps no text from the
        // item it showed before.
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_singer, item.singer)
        val view = holder.getView<ImageView>(R.id.iv_cover)
        if (!TextUtils.isEmpty(item.imgurl))
            // Without an imgurl the row's pending load is cancelled and its cover cleared.
            Picasso.get().load(item.imgurl).transform(RoundedCornersTransform(12)).into(view)
        else {
            Picasso.get().cancelRequest(view)
            view.setImageDrawable(null)
        }
        // isPlaying alone picks the icon and colors, so a row changes only after the caller
        // updates the flag and rebinds it.
        if (item.isPlaying) {
            // The paused icon shows while the item is playing.
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_music_pause)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.color_highlight))
            holder.setTextColor(R.id.tv_singer, context.resources.getColor(R.color.color_highlight))
        } else {
            // When not playing, title and singer get separate colors instead of the shared
            // highlight.
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_music_play)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.color_title))
            holder.setTextColor(R.id.tv_singer, context.resources.getColor(R.color.color_subtitle))
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            // adapterPosition is read at tap time, so it gives the row's current position, or
            // RecyclerView.NO_POSITION (-1) if the row has none.
            mLinstener?.onPlay(holder.adapterPosition, item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            // onSet receives only the item, with no position.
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
