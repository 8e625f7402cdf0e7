/*
 * Singleton callback with an empty invoke, usable wherever a () -> Unit is required.
 */
package com.welrevia.lllddf.ytieedf

object ListRefreshNoOp : () -> Unit {
    override fun invoke() {
    }
}
