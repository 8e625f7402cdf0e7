/*
 * Do-nothing singleton callback that SearchItemClickHandler.onPlay passes to loadInterstitial
 * before it toggles playback.
 */
package com.welrevia.lllddf.ytieedf

object PlayNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
