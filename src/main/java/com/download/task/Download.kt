/*
 * Fetches files over HTTP into per-kind app folders. DownloadUtils maps a URL to a fixed path and
 * reports onAlreadyDownload when a file is already there; otherwise it starts a DownloadTask
 * thread. That thread streams the body into a .part file and renames it to the target only after
 * the stream ends, so the target path appears only once the download is complete. Listener calls
 * arrive on that thread, so UI work has to be posted back to the main thread.
 */
package com.download.task

import com.prisanex.app.WallpaperApp
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/** The callbacks of one download, in the order they come; they come on the download's thread. */
interface DownloadListener {
    fun onAlreadyDownload()
    fun onPrepare(downloadTask: DownloadTask?)
    fun onStart(downloadTask: DownloadTask?)
    fun onDownloading(downloadTask: DownloadTask?)
    fun onPause(downloadTask: DownloadTask?)
    fun onCancel(downloadTask: DownloadTask?)
    fun onCompleted(downloadTask: DownloadTask?)
    fun onError(downloadTask: DownloadTask?, errorCode: Int)
}

/** One file fetched from url into path; percent is how much of it has come, 0 to 100. */
class DownloadTask(val url: String, val path: String, private val listener: DownloadListener) : Thread() {
    /**
     * Written by the download thread and read by others; Volatile makes each update visible to
     * them.
     */
    @Volatile
    var percent = 0f
        private set

    override fun run() {
        listener.onPrepare(this)
        val target = File(path)
        val part = File("$path.part")
        try {
            // Runs synchronously on this thread; a network failure throws and ends in the catch
            // with ERROR_IO.
            val response = client.newCall(Request.Builder().url(url).build()).execute()
            if (!response.isSuccessful) {
                // Passes the HTTP status, for example 404, so callers can tell it from ERROR_IO's
                // -1.
                listener.onError(this, response.code())
                return
            }
            val body = response.body()!!
            // Is -1 when the server sends no length; then percent stays 0 until the loop ends.
            val total = body.contentLength()
            listener.onStart(this)
            target.parentFile?.mkdirs()
            var done = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Example: 4096 of 16384 bytes read gives 25.0.
                        if (total > 0) percent = done * 100f / total
                        listener.onDownloading(this)
                    }
                }
            }
            // Set here as well so that a body of unknown length still finishes at 100.
            percent = 100f
            part.renameTo(target)
            listener.onCompleted(this)
        } catch (e: Exception) {
            // Removes the partial file so the next attempt starts over; the target itself was
            // never written.
            part.delete()
            listener.onError(this, ERROR_IO)
        }
    }

    companion object {
        const val ERROR_IO = -1
        private val client = OkHttpClient()
    }
}

/**
 * Downloads into the app's own folders, one per kind, each file named after its URL, so a URL
 * downloaded once is found again by the same getter.
 */
object DownloadUtils {
    private fun savePath(folder: String, url: String?): String {
        // The URL's MD5 read as an unsigned number in hex; leading zeros are dropped, so a name
        // can be shorter than 32 characters.
        val name = BigInteger(1, MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray())).toString(16)
        val extension = url?.substringAfterLast('/')?.substringBefore('?')?.substringAfterLast('.', "")
        // Falls back to internal storage when external app storage is unavailable.
        val dir = File(WallpaperApp.CONTEXT.getExternalFilesDir(null) ?: WallpaperApp.CONTEXT.filesDir, folder)
        return File(dir, if (extension.isNullOrEmpty()) name else "$name.$extension").absolutePath
    }

    fun getVideoSavePath(url: String?) = savePath("video", url)
    fun getPhotoSavePath(url: String?) = savePath("photo", url)
    fun getRingSavePath(url: String?) = savePath("ring", url)

    fun checkPhotoDownload(url: String?) = File(getPhotoSavePath(url)).exists()

    private fun download(url: String?, path: String, listener: DownloadListener) {
        // Checks only that a file exists, so any file already at the path counts as a finished
        // download.
        if (File(path).exists()) listener.onAlreadyDownload()
        else DownloadTask(url ?: "", path, listener).start()
    }

    fun downloadUrl(url: String?, listener: DownloadListener) = download(url, getVideoSavePath(url), listener)
    fun downloadPhotoUrl(url: String?, listener: DownloadListener) = download(url, getPhotoSavePath(url), listener)
    fun downloadAudioUrl(url: String?, listener: DownloadListener) = download(url, getRingSavePath(url), listener)
}
