package com.yl.wallpaper.qtang

import android.Manifest
import android.app.AppOpsManager
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.stub.server.StubApiServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The device's part that Robolectric leaves out: the content providers that the libraries'
 * manifests declare are created when the app starts (Picasso takes its context from its own).
 */
object Host {
    /** The clock of the double-click guard (RxJava 1's computation scheduler), moved on by frame. */
    private val clock = TestScheduler()

    fun installProviders() {
        // Every RxJava 1 computation-scheduler task, the double-click guard included, runs on the
        // test clock. This must be in place before any screen starts.
        RxJavaHooks.setOnComputationScheduler { clock }
        // The primary external storage that Environment.isExternalStorageManager looks up, and
        // all-files access as a device starts it: not granted.
        ShadowEnvironment.addExternalDir("emulated/0")
        allFilesAccess(AppOpsManager.MODE_DEFAULT)
        // The authority is the application id plus ".com.squareup.picasso", as Picasso's provider
        // declares it.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.yl.wallpaper.qtang.com.squareup.picasso")
    }

    /** Starts the stand-in API server and points the app at it. */
    fun startServer() = StubApiServer().start().also { System.setProperty("qtang.api.host", it.url) }

    fun stopServer(server: StubApiServer) {
        System.clearProperty("qtang.api.host")
        server.stop()
    }

    /** Lets a few seconds pass, runs the main looper and lays the window out on a phone-sized screen. */
    fun frame(root: View) {
        // Three seconds on the guard's clock is enough that a click after a frame is not taken as
        // a double click.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        // Exact 1080×1920 measure specs give every view a real size, so lists create view holders
        // and widths are non-zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Runs the main looper while the app's own threads work, until done or five seconds pass. */
    fun waitFor(done: () -> Boolean) {
        // 100 rounds of 50 ms is five seconds. It returns quietly on timeout, so callers assert
        // afterwards.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Frames with the main looper's clock moving on too (the refresh layouts' and the pager's animations), until done. */
    fun settle(root: View, done: () -> Boolean) {
        // 80 rounds at 500 ms of looper time each is 40 s for animations. Like waitFor, it returns
        // quietly when done never turns true.
        repeat(80) {
            frame(root)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (done()) return
            Thread.sleep(50)
        }
    }

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The write-settings grant, which the device keeps as an app-op (allowed unless set otherwise). */
    fun writeSettings(mode: Int) = appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, mode)

    /** The all-files access grant, an app-op too. */
    fun allFilesAccess(mode: Int) = appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, mode)

    /**
     * The mode is stored for this app's own uid and package, which is what the app's checks read.
     */
    private fun appOp(op: String, mode: Int) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager::class.java))
        .setMode(op, Process.myUid(), RuntimeEnvironment.getApplication().packageName, mode)

    /** The item view at position of a laid-out list. */
    fun item(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView
}
