/*
 * Gives each tab the same start-up order. onCreateView inflates the layout from setLayoutResId
 * without attaching it, then onViewCreated runs initView before initData, so data loading can rely
 * on the views being ready. Each fragment makes one progress dialog when it is first needed and
 * reuses it.
 */
package com.app.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Every tab's base: its layout, then initView and initData once the view is made.
 */
abstract class BaseFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Closes any shown dialog so that it is not left up once the tab's view is gone.
     */
    override fun onDestroyView() {
        dismissProgressDialog()
        super.onDestroyView()
    }

    fun showProgressDialog(messageId: Int) {
        // Made only on the first call, so the fragment must be attached then or requireContext
        // throws; later calls just replace the message.
        if (progressDialog == null) progressDialog = ProgressDialog(requireContext())
        progressDialog?.setMessage(getString(messageId))
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
