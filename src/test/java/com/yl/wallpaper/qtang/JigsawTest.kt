/*
 * Tests picking pictures for a jigsaw and saving the stitched result. picture puts real PNG files
 * of chosen sizes into the media store, and JigsawChoosePicActivity lists them. The tests tick
 * pictures in the grid and untick them from the strip of chosen thumbnails, and the next button
 * starts PuzzleActivity with the chosen paths. Its save is awaited with Host.settle or
 * Host.waitFor before toasts and results are checked, and frames between clicks keep the
 * double-click guard from dropping them.
 */
package com.yl.wallpaper.qtang

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravorio.app.jigsaw.JigsawChoosePicActivity
import com.welrevia.lllddf.gjgjhs.PuzzleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JigsawTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() = Host.installProviders()

    /** A picture of the given size in the media store. */
    private fun picture(name: String, width: Int, height: Int): String {
        // Inserts a media store row, writes a blank PNG of the given size through ImageIO, and
        // returns the DATA column, the file path the app lists.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        app.contentResolver.openOutputStream(uri)!!.use { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }
        return app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
    }


    @Test
    fun picksTwoToSixPicturesAndSavesThemStitched() {
        val first = picture("a.png", 40, 30)
        val second = picture("b.png", 20, 60)
        val picker = Robolectric.buildActivity(JigsawChoosePicActivity::class.java).setup().get()
        Host.frame(picker.window.decorView)
        val grid = picker.findViewById<RecyclerView>(R.id.uwfsu)
        // The grid shows the later picture first.
        assertEquals(listOf(second, first), (0..1).map { (grid.adapter as com.welrevia.lllddf.gjgjhs.PuzzleMultiItemAdapter).data[it].url })

        picker.findViewById<View>(R.id.naidbi).performClick()
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())
        // Ticks grid items 0 and 1, which are second and first, so the chosen list is [second,
        // first].
        for (i in 0..1) Host.item(grid, i).findViewById<View>(R.id.fyzwcw_jojzd).performClick()
        assertEquals("2", picker.findViewById<TextView>(R.id.egnbr).text.toString())

        Host.frame(picker.window.decorView)
        // Removing the strip's first thumbnail leaves [first]. Ticking grid 0 again then gives
        // [first, second], the order the intent carries.
        Host.item(picker.findViewById(R.id.yavy), 0).findViewById<View>(R.id.qzxg_ppruoqe).performClick()
        assertEquals("1", picker.findViewById<TextView>(R.id.egnbr).text.toString())
        Host.frame(picker.window.decorView)
        Host.item(grid, 0).findViewById<View>(R.id.fyzwcw_jojzd).performClick()

        Host.frame(picker.window.decorView)
        picker.findViewById<View>(R.id.naidbi).performClick()
        // Frames with the looper's clock also moving, until the picker has started the next
        // screen.
        Host.settle(picker.window.decorView) { shadowOf(picker).peekNextStartedActivity() != null }
        val open = shadowOf(picker).nextStartedActivity
        assertEquals(listOf(first, second), open.getStringArrayListExtra("imageUriList"))

        val puzzle = Robolectric.buildActivity(PuzzleActivity::class.java, open).setup().get()
        Host.frame(puzzle.window.decorView)
        assertEquals(2, puzzle.findViewById<RecyclerView>(R.id.vusoir).adapter!!.itemCount)
        puzzle.findViewById<View>(R.id.zubr_xudwg).performClick()
        // With two pictures the save succeeds: the puzzle finishes with RESULT_OK and the success
        // toast, and the picker closes once it gets that result.
        Host.waitFor { puzzle.isFinishing }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun theSelectionStandsWhenThePickerComesBackAndADeletedPicturesThumbnailStillRemoves() {
        val first = picture("a.png", 40, 30)
        picture("b.png", 20, 60)
        val controller = Robolectric.buildActivity(JigsawChoosePicActivity::class.java).setup()
        val picker = controller.get()
        Host.frame(picker.window.decorView)
        val grid = picker.findViewById<RecyclerView>(R.id.uwfsu)
        for (i in 0..1) Host.item(grid, i).findViewById<View>(R.id.fyzwcw_jojzd).performClick()
        // Deletes the first picture's file and sends the picker through stop and restart; both
        // picks must survive.
        File(first).delete()
        controller.pause().stop().restart().start().resume()

        Host.frame(picker.window.decorView)
        // Unticking grid 0, the second picture, leaves 1. The remaining thumbnail belongs to the
        // deleted file, yet its remove button still brings the count to 0.
        Host.item(grid, 0).findViewById<View>(R.id.fyzwcw_jojzd).performClick()
        assertEquals("1", picker.findViewById<TextView>(R.id.egnbr).text.toString())
        Host.frame(picker.window.decorView)
        Host.item(picker.findViewById(R.id.yavy), 0).findViewById<View>(R.id.qzxg_ppruoqe).performClick()
        assertEquals("0", picker.findViewById<TextView>(R.id.egnbr).text.toString())
    }

    @Test
    fun refusesAPictureOverThreeThousandPixelsHigh() {
        // 3001 pixels high, one more than three thousand.
        val tall = picture("tall.png", 10, 3001)
        val picker = Robolectric.buildActivity(JigsawChoosePicActivity::class.java).setup().get()
        Host.frame(picker.window.decorView)
        Host.item(picker.findViewById(R.id.uwfsu), 0).findViewById<View>(R.id.fyzwcw_jojzd).performClick()
        assertEquals("该图片过大，请选择其他图片", ShadowToast.getTextOfLatestToast())

        // Given the tall picture directly, PuzzleActivity still refuses at save time, shows its
        // own toast and stays open.
        val puzzle = Robolectric.buildActivity(PuzzleActivity::class.java,
            android.content.Intent().putStringArrayListExtra("imageUriList", arrayListOf(picture("c.png", 10, 10), tall))).setup().get()
        Host.frame(puzzle.window.decorView)
        puzzle.findViewById<View>(R.id.zubr_xudwg).performClick()
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "图片过大，请重新选择图片" }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertTrue(!puzzle.isFinishing)
    }
}
