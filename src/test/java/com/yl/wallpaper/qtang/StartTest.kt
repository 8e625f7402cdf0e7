/*
 * Checks the splash's consent step. On start the splash shows an AgreementDialog. Agreeing records
 * consent, starts MainActivity and finishes the splash; the main screen then has three tabs and a
 * WallpaperFragment. Declining finishes the splash without recording consent. Host installs the
 * providers before each test.
 */
package com.yl.wallpaper.qtang

import android.os.Looper
import android.widget.TextView
import com.agreement.manager.AgreementManager
import com.app.ui.wallpaper.WallpaperFragment
import com.ui.main.MainActivity
import com.yl.wallpaper.qtang.ui.splash.AgreementDialog
import com.yl.wallpaper.qtang.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun host() = Host.installProviders()

    private fun consentDialog(): Pair<SplashActivityZs, AgreementDialog> {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // One idle lets the splash show its dialog; the cast fails the test if the latest dialog
        // is of another kind.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        return splash to dialog
    }

    @Test
    fun agreeingReachesMainWithItsThreeTabs() {
        val (splash, dialog) = consentDialog()
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        // Advances main-looper time so that anything the splash schedules after agreeing runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(AgreementManager.isAgree())
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Builds MainActivity from the intent the splash started, since Robolectric does not
        // launch started activities itself.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = listOf(R.id.tab_wallpaper, R.id.tab_callshow, R.id.tab_cookbook).map { main.findViewById<TextView>(it).text }
        assertEquals(listOf("壁纸", "来电秀", "菜谱"), tabs)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is WallpaperFragment)
    }

    @Test
    fun decliningClosesTheSplash() {
        val (splash, dialog) = consentDialog()
        dialog.findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementManager.isAgree())
    }
}
