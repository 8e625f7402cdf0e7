/*
 * Singleton zero-argument function whose invoke does nothing, so any callback slot given it stays
 * inert.
 */
package com.welrevia.lllddf.ytieedf

object EventClickNoOp : () -> Unit {
    override fun invoke() {
    }
}
