/*
 * Empty singleton callback: invoking it has no effect, and it holds no state.
 */
package com.welrevia.lllddf.ytieedf

object HomeLoadMoreNoOp : () -> Unit {
    override fun invoke() {
    }
}
