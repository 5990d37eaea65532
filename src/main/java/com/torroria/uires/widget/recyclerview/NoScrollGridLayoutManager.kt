package com.torroria.uires.widget.recyclerview

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A GridLayoutManager that never scrolls, for grids nested in a scrolling parent.
 */
class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    /**
     * Only vertical scrolling is turned off; horizontal behaviour is inherited unchanged.
     */
    override fun canScrollVertically(): Boolean = false
}
