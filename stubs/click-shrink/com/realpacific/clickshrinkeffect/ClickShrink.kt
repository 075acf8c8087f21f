// Stand-in for the click-shrink library, which no registry here serves: only the call that the app makes.
package com.realpacific.clickshrinkeffect

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Shrinks the view a little while it is pressed and returns it to full size on release or cancel.
 * The touch listener returns false, so clicks still reach the view's OnClickListener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyClickShrink() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100)
        }
        false
    }
}
