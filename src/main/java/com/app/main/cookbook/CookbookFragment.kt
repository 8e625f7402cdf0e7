/*
 * Lists saved cookbook entries from CookbookRepository in a RecyclerView, and swaps to an
 * empty-state view when there are none. initData sets up the status bar, the date label and the
 * adapter, loads the list, and wires row clicks and a double-click on one image to dialogs opened
 * inside loadInterstitial blocks. Each dialog callback calls getCookbookList, which re-reads the
 * repository, so the screen is rebuilt from stored data rather than patched in place.
 */
package com.app.main.cookbook

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.app.ui.base.BaseFragment
import com.quatator.jkhjbj.DateUtil
import com.quatator.jkhjbj.DoubleClickHelper
import com.common.utils.StatusBarUtils as ScreenUtil
import com.quatator.jkhjbj.SpUtils as SpUtil
import com.yl.wallpaper.qtang.R
import com.yl.wallpaper.qtang.ui.cookbook.CookbookAdapter
import kotlinx.android.synthetic.main.mhpi_ericor.view.*

class CookbookFragment : BaseFragment() {

    private var adapter: CookbookAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.mhpi_ericor
    }

    override fun initView() {

    }

    override fun initData() {
        // Sets the flag that onResume checks and clears, so the loadNative call there runs once
        // per initData run.
        SpUtil.set("is_cp", true)
        ScreenUtil.setPaddingSmart(requireActivity(), requireView().eidzc_lhhfrqx)
        ScreenUtil.darkMode(requireActivity(), false)

        requireView().eaosl.text = "时间：" + DateUtil.getTodayTime()

        requireView().dcbd.layoutManager = LinearLayoutManager(requireActivity())
        adapter = CookbookAdapter(requireActivity())
        requireView().dcbd.adapter = adapter
        getCookbookList()

        // Each row is cast to CookbookItem. The tapped child's id picks between opening
        // CookbookDialog with that item and confirming a delete.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CookbookItem
            when (view.id) {
                R.id.vttjm_utbvxcutwvg -> {
                    requireActivity().loadInterstitial {
                        CookbookDialog(requireActivity(), item).apply {
                            setOnSelectClickListener(object : CookbookDialog.OnSelectClickListener {
                                override fun onAdd() {
                                    getCookbookList()
                                }
                            })
                            show()
                        }
                    }
                }

                R.id.delet -> {
                    requireActivity().loadInterstitial {
                        ConfirmDialog(requireActivity()).apply {
                            setOnClickAgree(object : ConfirmDialog.OnClickListen {
                                override fun onClickAgree() {
                                    // The delete runs only on agree. The list is then re-read, so
                                    // the removed row disappears, or the empty view appears if it
                                    // was the last entry.
                                    CookbookRepository.deleteCookbook(item)
                                    getCookbookList()
                                }
                            })
                            show()
                        }
                    }
                }
            }
        }
        val view = requireView().findViewById<ImageView>(R.id.tsmda_pieoxtn)
        // Double-clicking this image opens CookbookDialog without an item, unlike the row button,
        // which passes the tapped item.
        DoubleClickHelper.doubleClick(view, object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    CookbookDialog(requireActivity()).apply {
                        setOnSelectClickListener(object : CookbookDialog.OnSelectClickListener {
                            override fun onAdd() {
                                getCookbookList()
                            }
                        })
                        show()
                    }
                }
            }
        })
    }

    // Visibility follows the stored count: with 0 entries pvxa_pdphse shows and dcbd hides; with 3
    // entries it is the reverse, and the adapter gets a freshly read list.
    internal fun getCookbookList() {
        if (CookbookRepository.getCookbookList().size > 0) {
            requireView().pvxa_pdphse.visibility = View.GONE
            requireView().dcbd.visibility = View.VISIBLE
            adapter?.setNewInstance(CookbookRepository.getCookbookList())
        } else {
            // The adapter gets no new data here, so it keeps its previous rows while dcbd stays
            // hidden.
            requireView().pvxa_pdphse.visibility = View.VISIBLE
            requireView().dcbd.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The native ad is loaded only on the first resume after initData
        if (SpUtil.getBoolean("is_cp")) {
            SpUtil.set("is_cp", false)
            requireActivity().loadNative(requireView().jmxrdq)
        }
    }
}
