package com.welrevia.lllddf.ytieedf

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays the hot-word rows out left to right, starting a new line where a row no longer fits.
 */
class ResultLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Each child may take at most the full width; height is unbounded, so a child answers its
        // natural height.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
        setMeasuredDimension(width, place(width, false))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The same pass as in measure, so the positions match the height measured.
        place(r - l, true)
    }

    /** Places the children in lines no wider than width; answers the height they take. */
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The x > paddingLeft check keeps a child wider than the line alone on its own line,
            // with no empty line above it.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            if (layout) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        return y + lineHeight + paddingBottom
    }
}
