/*
 * Binds WallpaperItem lists to grids of Picasso previews. The home adapter picks a layout from
 * itemType and widens headers across the grid, while the category adapter shows previews only.
 * Both send taps to lambda fields that the screen sets after construction.
 */
package com.app.ui.wallpaper.adapter

import android.widget.ImageView
import com.app.ui.wallpaper.bean.WallpaperItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.yl.wallpaper.qtang.R

/**
 * A null url loads nothing; fit and centerCrop scale the image to the ImageView's measured size.
 */
private fun BaseViewHolder.showPreview(item: WallpaperItem) {
    item.url?.let { Picasso.get().load(it).fit().centerCrop().into(getView<ImageView>(R.id.iv_wallpaper)) }
}

/**
 * The home grid: each category's header spans the row, its previews sit under it. A tap on a
 * preview calls then, on a header then1.
 */
class WallpaperAdapter(list: MutableList<WallpaperItem>) : BaseMultiItemQuickAdapter<WallpaperItem, BaseViewHolder>(list) {
    var then: ((WallpaperItem) -> Unit)? = null
    var then1: ((WallpaperItem) -> Unit)? = null

    init {
        addItemType(WallpaperItem.HEADER, R.layout.item_wallpaper_header)
        addItemType(WallpaperItem.PREVIEW, R.layout.item_wallpaper)
        // A header takes spanCount cells, so with a span count of 3 it fills its own row and the
        // previews after it start a new row of three; each preview takes one cell.
        setGridSpanSizeLookup { gridLayoutManager, viewType, _ ->
            if (viewType == WallpaperItem.HEADER) gridLayoutManager.spanCount else 1
        }
        // The lambdas are read at tap time, so then and then1 can be set at any point after
        // construction; while one is unset, its taps do nothing.
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            if (item.itemType == WallpaperItem.HEADER) then1?.invoke(item) else then?.invoke(item)
        }
    }

    override fun convert(holder: BaseViewHolder, item: WallpaperItem) {
        if (item.itemType == WallpaperItem.HEADER) holder.setText(R.id.tv_wallpaper_type, item.name)
        else holder.showPreview(item)
    }
}

/** A category's wallpapers; a tap calls then. */
class WallpaperListAdapter : BaseQuickAdapter<WallpaperItem, BaseViewHolder>(R.layout.item_wallpaper) {
    var then: ((WallpaperItem) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position -> then?.invoke(getItem(position)) }
    }

    override fun convert(holder: BaseViewHolder, item: WallpaperItem) = holder.showPreview(item)
}
