/*
 * Callback that calls activity.downloadRing on the search activity each time it is invoked.
 */
package com.welrevia.lllddf.ytieedf

class SetRingAction(
    private val activity: RingSearchActivity,
) : () -> Unit {
    override fun invoke() {
        activity.downloadRing()
    }
}
