/*
 * Stateless singleton function object whose invoke body is empty, so calling it does nothing.
 */
package com.welrevia.lllddf.ytieedf

object HomeRefreshNoOp : () -> Unit {
    override fun invoke() {
    }
}
