/*
 * Makes a downloaded audio file the device's default ringtone through MediaStore. The local path
 * that DownloadUtils derives from the URL is looked up by its DATA column. An existing row's id is
 * appended to the collection URI; otherwise a new row flagged as a ringtone is inserted. Either
 * URI is handed to RingtoneManager, and the listener is told afterwards.
 */
package com.quatator.jkhjbj

import android.webkit.MimeTypeMap
import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.media.RingtoneManager
import android.widget.Toast
import com.download.task.DownloadUtils

object RingtoneHelper {
    fun setDefaultRing(
        activity: Activity?,
        audioUrl: String?,
        title: String?,
        singer: String?,
        listener: Listener?
    ) {
        var cursor: Cursor? = null
        try {
            val audioPath: String = DownloadUtils.getRingSavePath(audioUrl)
            // Picks the MediaStore audio collection matching the file path; the same URI serves
            // for both the query and the insert.
            val uri = MediaStore.Audio.Media.getContentUriForPath(audioPath)
            // The lookup fetches only _ID, filtered by the exact file path, so a file already
            // known to MediaStore is reused rather than inserted again.
            cursor = activity!!.contentResolver.query(
                uri!!,
                arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ",
                arrayOf(audioPath),
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the _ID column is absent, which is caught below and shown as a failure.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                // For an id of 42 this yields the collection URI followed by "/42".
                val newUri = Uri.withAppendedPath(uri, "" + id)
                LogUtil.e("ring uri 111$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, newUri
                    )
                    listener?.onSuccess()
                }
            } else {
                // No row exists for the path, so one is described here with title, artist, MIME
                // type from the extension and the ringtone flag set.
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, audioPath)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(audioPath))
                values.put(MediaStore.Audio.Media.ARTIST, singer)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // insert returns the new row's URI, or null if the row was not created.
                val newUri = activity.contentResolver.insert(uri, values)
                LogUtil.e("ring uri 222$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, newUri
                    )
                    listener?.onSuccess()
                }
            }
        } catch (e: Exception) {
            // Any exception from the lookup, the insert or setting the ringtone ends here.
            // setActualDefaultRingtoneUri needs the write-settings permission, so a missing
            // permission lands here too. The listener is not called.
            Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on every path, including the early return when the resolver is null.
            cursor?.close()
        }
    }

    /**
     * Called only after the default ringtone was set; failures show a toast instead.
     */
    interface Listener {
        fun onSuccess()
    }

    /** The MIME type of the file, by its extension; audio of any kind when the extension is unknown. */
    private fun getMIMEType(path: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase()) ?: "audio/*"
}
