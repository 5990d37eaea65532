/*
 * Advances the pager one page every INTERVAL ms on the main thread, wrapping after the last page,
 * while it is resumed. A single runnable reposts itself through a main-looper Handler; onResume
 * and onPause start and stop it and set playing, and window attach and detach restart and stop it.
 */
package com.torroria.uires.widget.gallery

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * A banner ViewPager that moves to the next page every [INTERVAL] ms while resumed.
 * Add it as a lifecycle observer, or call onResume()/onPause() yourself.
 */
class GalleryPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs), LifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // With 3 pages at index 2, (2 + 1) % 3 wraps to 0; with 0 or 1 page nothing moves, but
            // the runnable still reposts itself.
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            handler.postDelayed(this, INTERVAL)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Removing first keeps a repeated resume from queuing a second chain of ticks.
        handler.removeCallbacks(next)
        playing = true
        handler.postDelayed(next, INTERVAL)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        playing = false
        handler.removeCallbacks(next)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (playing) onResume()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL = 3000L
    }
}
