// Stand-in for the maker's SDK config callback (com.androidx.basis), which is not served.
package com.androidx.basis.fore.linser

abstract class NetListener {
    open fun onFinish() {}
}
