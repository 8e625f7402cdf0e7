// Stand-in for the maker's ad provider setup (com.androidx.provider), which is not served.
package com.androidx.provider.tools

import android.content.Context

object LuckResult {
    fun init(context: Context, data: Any?) {}
}
