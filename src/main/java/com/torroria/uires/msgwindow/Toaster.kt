/*
 * Builds Toast messages with an optional text colour, background and long duration. show() can be
 * called from any thread because it posts to the main looper when needed. Without a colour or
 * background a plain system toast is used; otherwise a custom TextView becomes the toast's view.
 * Each show() builds a new Toast from the context supplied by AppUtils.
 */
package com.torroria.uires.msgwindow

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.torroria.appcore.utils.system.AppUtils

/**
 * Shows a Toast: `Toaster.msg("text").msgColor(c).backgroundDrawable(d).showLong(true).show()`.
 */
object Toaster {

    @JvmStatic
    fun msg(msg: String?): Builder = Builder(msg)

    class Builder(private val msg: String?) {
        // Not ToastConfig.COLOR_NULL (-1): that value is opaque white, which callers pass.
        private var color: Int? = null
        private var background: Drawable? = null
        private var long = false

        fun msgColor(color: Int): Builder = apply { this.color = color }

        fun backgroundDrawable(drawable: Drawable): Builder = apply { background = drawable }

        fun showLong(long: Boolean): Builder = apply { this.long = long }

        /** Shows the toast on the main thread; an empty message shows nothing. */
        fun show() {
            // A null or empty message returns before any thread switch.
            if (msg.isNullOrEmpty()) return
            // Off the main thread, a new Handler on the main looper posts both building and
            // showing, since the toast's views must be created there.
            if (Looper.myLooper() == Looper.getMainLooper()) makeToast().show()
            else Handler(Looper.getMainLooper()).post { makeToast().show() }
        }

        /** A plain toast, or one with its own TextView when a colour or background is given. */
        @Suppress("DEPRECATION")
        private fun makeToast(): Toast {
            val context = AppUtils.getContext()
            val length = if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            val textColor = color
            val bg = background
            // With both unset, the platform's default toast look is kept.
            if (textColor == null && bg == null) {
                return Toast.makeText(context, msg, length)
            }
            // For example, 12 dp on a density-2 screen gives 24 px side padding and 12 px top and
            // bottom.
            val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                    context.resources.displayMetrics).toInt()
            val tv = TextView(context).apply {
                text = msg
                gravity = Gravity.CENTER
                setPadding(pad, pad / 2, pad, pad / 2)
                if (textColor != null) setTextColor(textColor)
                if (bg != null) background = bg
            }
            return Toast(context).apply {
                duration = length
                view = tv
            }
        }
    }
}
