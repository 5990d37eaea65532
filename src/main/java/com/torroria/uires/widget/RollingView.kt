/*
 * Keeps the item strings and a main-thread Runnable that advances the index and reschedules itself
 * every INTERVAL. The TextSwitcher slides the old line up and out while the new one comes in from
 * below. Rolling runs only while attached: attaching restarts it, detaching cancels it, and
 * reFreshData() resets to the first text.
 */
package com.torroria.uires.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * A one-line announcement view that rolls up to the next item's text every [INTERVAL] ms.
 */
class RollingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TextSwitcher(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private val texts = ArrayList<String>()
    private var index = 0
    /**
     * Reposts itself even with fewer than two texts, in which case each run changes nothing.
     */
    private val roll = object : Runnable {
        override fun run() {
            if (texts.size > 1) {
                // With three texts the index goes 0, 1, 2, 0.
                index = (index + 1) % texts.size
                setText(texts[index])
            }
            handler.postDelayed(this, INTERVAL)
        }
    }

    init {
        // The factory makes the two TextViews that the switcher alternates between.
        setFactory {
            TextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        // Translation is relative to the view's own height: new text enters from one height below,
        // and old text leaves to one height above.
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    private fun slide(from: Float, to: Float): Animation =
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to).apply { duration = 300 }

    /** Replaces the items and restarts rolling from the first one. */
    fun reFreshData(items: List<IRollingItem>) {
        texts.clear()
        items.forEach { texts.add(it.getStr()) }
        index = 0
        // setCurrentText changes the text without animating, and an empty list shows an empty
        // line.
        setCurrentText(texts.firstOrNull() ?: "")
        restart()
    }

    private fun restart() {
        // Removing first leaves at most one pending roll, so repeated refreshes do not speed up
        // rolling.
        handler.removeCallbacks(roll)
        if (isAttachedToWindow) handler.postDelayed(roll, INTERVAL)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(roll)
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL = 3000L
    }
}
