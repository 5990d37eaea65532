package com.torroria.uires.utils

import android.view.View

/**
 * Callback for a click on a clickable text span.
 */
interface SpanClickListener {
    /**
     * widget is nullable, so implementations must handle a missing view.
     */
    fun onClick(clickStr: String, widget: View?)
}
