package com.yl.wallpaper.qtang

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.MediaColumns

/**
 * The media store of a device with legacy storage, where an app names a file by its path (_data);
 * Robolectric's own media store refuses that column. Rows are found by their path and typed by
 * their MIME type.
 */
class LegacyMediaStore : ContentProvider() {
    /**
     * Ids handed out are 1-based positions in this list: the first insert returns id 1, which
     * getType maps back to rows[0].
     */
    val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += ContentValues(values)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /**
     * Only the path in the first selection argument is matched and the selection text is ignored;
     * with no arguments, rows without a path match.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaColumns._ID)).apply {
            rows.forEachIndexed { i, row -> if (row.getAsString(MediaColumns.DATA) == selectionArgs?.get(0)) addRow(arrayOf(i + 1)) }
        }

    /**
     * An id with no row gives null rather than throwing.
     */
    override fun getType(uri: Uri): String? = rows.getOrNull(ContentUris.parseId(uri).toInt() - 1)?.getAsString(MediaColumns.MIME_TYPE)

    /**
     * Update and delete change nothing and always report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
