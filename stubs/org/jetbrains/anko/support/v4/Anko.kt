// Stand-in for Anko's support-fragment helpers (not served), written from their callers.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.intentFor

inline fun <reified T : Any> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(requireActivity(), params))
