// Stand-in for Anko's coroutine listeners (not served): the click handler runs on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main) { handler(v) } }
