package com.app.ui.puzzle.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Runs a job off the main thread; its onSuccess or onFailure, then onCompleted, come on the main
 * thread.
 */
object PuzzleRunner {
    private val main = Handler(Looper.getMainLooper())

    /**
     * The thread starts at once; the callbacks are set afterwards, by chaining.
     */
    class Job internal constructor(block: () -> Unit) {
        private var success: (() -> Unit)? = null
        private var failure: ((Exception) -> Unit)? = null
        private var completed: (() -> Unit)? = null

        init {
            Thread {
                try {
                    block()
                    // The callbacks are read only when these runnables run on the main thread, so
                    // callbacks chained right after runAsync on the main thread are in time.
                    main.post { success?.invoke() }
                } catch (e: Exception) {
                    main.post { failure?.invoke(e) }
                }
                // This is posted after success or failure, so onCompleted always comes last.
                main.post { completed?.invoke() }
            }.start()
        }

        fun onSuccess(action: () -> Unit) = apply { success = action }
        fun onFailure(action: (Exception) -> Unit) = apply { failure = action }
        fun onCompleted(action: () -> Unit) = apply { completed = action }
    }

    fun runAsync(block: () -> Unit) = Job(block)
}

/** What PuzzleExporter hands its result to. */
open class SaveCallback {
    open fun onSuccess(saveBitmap: Bitmap?) {}
    open fun onFail(e: Exception?) {}
}

object PuzzleExporter {
    const val MAX_HEIGHT = 3000

    /**
     * Stacks the pictures into one bitmap, each scaled to the first one's width, and hands it to
     * the callback. A picture that cannot be read, or is over MAX_HEIGHT px high, fails the job:
     * the callback hears of it on the main thread and the exception goes on to the runner.
     */
    fun puzzleUri(context: Context, uris: List<Uri>, callback: SaveCallback) {
        try {
            val pictures = uris.map { uri ->
                val picture = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("unreadable picture $uri")
                if (picture.height > MAX_HEIGHT) throw IllegalArgumentException("picture over $MAX_HEIGHT px high: $uri")
                picture
            }
            // An empty list fails here too, because first() throws.
            val width = pictures.first().width
            // Each aspect ratio is kept: a 540×960 picture under a 1080-wide first one gets 960 ×
            // 1080 / 540 = 1920 px; integer division drops any fraction.
            val heights = pictures.map { it.height * width / it.width }
            // ARGB_8888 takes 4 bytes a pixel, so 1080 × 3000 is about 13 MB.
            val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            var top = 0
            pictures.forEachIndexed { i, picture ->
                canvas.drawBitmap(picture, null, Rect(0, top, width, top + heights[i]), null)
                top += heights[i]
            }
            // onSuccess comes on the calling thread, unlike onFail.
            callback.onSuccess(result)
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { callback.onFail(e) }
            // The exception is rethrown so that PuzzleRunner's onFailure runs as well.
            throw e
        }
    }
}

object MediaRefresher {
    /** Lets the gallery find a picture written straight to a file. */
    fun refresh(context: Context, file: File) =
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
}
