// Stand-in for the maker's ad provider callback (com.androidx.provider), which is not served.
package com.androidx.provider.callback

interface ResourceCallback {
    fun onClose()
    fun onShow()
}
