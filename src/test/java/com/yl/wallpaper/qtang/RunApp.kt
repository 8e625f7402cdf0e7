/*
 * Launches the app from a launcher intent and prints the visible texts of each screen it reaches.
 * These are the splash's consent dialog, then the main screen on its wallpaper tab and on two more
 * tabs. The server's URL goes into the system property qtang.api.host before the splash is built.
 * The finally block stops the server even when a step throws.
 */
package com.yl.wallpaper.qtang

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.stub.server.StubApiServer
import com.ui.main.MainActivity
import com.yl.wallpaper.qtang.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app the way a launcher does, against the stand-in API server, and prints the
 * visible texts of each screen it reaches. Run with the README's run command; no test suite runs
 * it.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {

    @Test
    fun run() {
        Host.installProviders()
        val server = StubApiServer().start()
        System.setProperty("qtang.api.host", server.url)
        try {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val splash = Robolectric.buildActivity(SplashActivityZs::class.java, launch).setup().get()
            settle()
            show("consent dialog", ShadowDialog.getLatestDialog())
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree).performClick()
            // Three seconds of main-looper time after agreeing let the splash start its next
            // activity, and the main screen is then built from that intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            settle()
            show("main screen: wallpapers", main)
            for ((tab, name) in listOf(R.id.tab_callshow to "call show", R.id.tab_cookbook to "cookbook")) {
                main.findViewById<View>(tab).performClick()
                settle()
                show("main screen: $name", main)
            }
        } finally {
            server.stop()
        }
    }

    /** Lets the main looper and the network threads run until the screen has filled. */
    private fun settle() {
        // Forty rounds of idling with 50 ms sleeps give about two seconds of wall time, so work on
        // other threads can post its results back to the main looper.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(title: String, screen: Any) {
        val root = when (screen) {
            is Activity -> screen.window.decorView
            is Dialog -> screen.window!!.decorView
            else -> throw IllegalArgumentException()
        }
        // Measures and lays out at 1080 by 1920 before reading, so isShown and the text views
        // reflect a full layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("== $title")
        println(texts(root).joinToString(" | "))
    }

    /**
     * Walks the tree depth first in child order; a hidden view is skipped together with its whole
     * subtree, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
