package com.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.main.cookbook.CookbookFragment
import com.app.ui.base.BaseActivity
import com.app.ui.callshow.CallShowFragment
import com.app.ui.wallpaper.WallpaperFragment
import com.yl.wallpaper.qtang.R

/**
 * The main screen: the wallpaper, call show and cookbook tabs, switched by the tab bar.
 */
class MainActivity : BaseActivity() {
    /**
     * Lazy because findViewById needs the layout set first. Each pair holds a factory, so every
     * selection builds a new fragment.
     */
    private val tabs by lazy {
        listOf<Pair<TextView, () -> Fragment>>(
            findViewById<TextView>(R.id.tab_wallpaper) to { WallpaperFragment() },
            findViewById<TextView>(R.id.tab_callshow) to { CallShowFragment() },
            findViewById<TextView>(R.id.tab_cookbook) to { CookbookFragment() }
        )
    }

    override fun setLayoutId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        tabs.forEachIndexed { index, (tab, _) -> tab.setOnClickListener { select(index) } }
        // After a restore the fragment manager brings the shown fragment back itself; selecting
        // here would stack a second one.
        if (savedInstanceState == null) select(0)
    }

    override fun initData() {}

    /** Results of requests that the tabs start through this activity go on to the tab shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes to every fragment the manager holds, not only to the one that started the request.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    private fun select(index: Int) {
        tabs.forEachIndexed { i, (tab, _) -> tab.isSelected = i == index }
        // replace drops the previous tab's fragment, so switching back rebuilds that tab from
        // scratch.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, tabs[index].second()).commit()
    }
}
