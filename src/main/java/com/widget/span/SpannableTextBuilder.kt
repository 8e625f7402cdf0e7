package com.widget.span

import android.text.SpannableStringBuilder
import android.widget.TextView

/** Builds a text piece by piece and sets it on the view. */
class SpannableTextBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()

    /**
     * apply returns this builder, so appends chain.
     */
    fun append(part: CharSequence) = apply { text.append(part) }

    fun create() {
        // Nothing reaches the view until create() is called.
        view.text = text
    }

    companion object {
        fun with(view: TextView) = SpannableTextBuilder(view)
    }
}
