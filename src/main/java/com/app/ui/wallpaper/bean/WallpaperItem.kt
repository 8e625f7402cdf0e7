package com.app.ui.wallpaper.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A wallpaper, or with type -1 the header of a category: type is the category, index the
 * wallpaper's number in it, name the header's title.
 */
class WallpaperItem(var type: Int, var index: Int, var name: String, var url: String?) : MultiItemEntity {
    /**
     * Any type other than -1 is a preview, so no category can use -1.
     */
    override val itemType get() = if (type == -1) HEADER else PREVIEW

    companion object {
        /**
         * This matches the header marker, -1, that type carries.
         */
        const val HEADER = -1
        const val PREVIEW = 0
    }
}
