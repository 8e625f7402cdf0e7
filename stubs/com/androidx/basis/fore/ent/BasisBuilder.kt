// Stand-in for the maker's SDK settings holder (com.androidx.basis), which is not served: it keeps
// what WallpaperApp sets and nothing reads it.
package com.androidx.basis.fore.ent

class BasisBuilder private constructor() {
    var app_source = ""
    var app_channel = ""
    var app_domain = ""
    var topOnkey = ""
    var topOnId = ""
    var toBixId = ""
    private var debug = false

    fun setDebug(debug: Boolean) { this.debug = debug }

    companion object {
        private val builder = BasisBuilder()
        fun instance() = builder
    }
}
