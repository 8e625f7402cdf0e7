/*
 * Singleton no-argument function that does nothing when called and keeps no state.
 */
package com.welrevia.lllddf.ytieedf

object ListLoadMoreNoOp : () -> Unit {
    override fun invoke() {
    }
}
