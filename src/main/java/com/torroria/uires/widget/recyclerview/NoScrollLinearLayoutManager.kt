package com.torroria.uires.widget.recyclerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager that never scrolls, for lists nested in a scrolling parent.
 */
class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Vertical is the default orientation here, so this stops all list scrolling.
     */
    override fun canScrollVertically(): Boolean = false
}
