/*
 * getItemOffsets and onDraw work as a pair: the first pushes each row's successor down by one
 * pixel, and the second fills that gap using a colour resolved once, at construction.
 */
package com.veltanix.android.aragon.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel line in the given colour under every row.
 */
class DividerDecoration(context: Context, colorRes: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom inset is set, so rows are laid out one pixel apart with no other
        // spacing.
        outRect.set(0, 0, 0, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // For a child whose bottom is at y=120 this fills y from 120 to 121, exactly the
            // reserved pixel; only children currently laid out are drawn.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
        }
    }
}
