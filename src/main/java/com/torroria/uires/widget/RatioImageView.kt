/*
 * Measures to the width it is given and sets the height to 9/16 of that width, ignoring the height
 * spec.
 */
package com.torroria.uires.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/**
 * An ImageView whose height follows its width at a fixed 16:9 ratio.
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // With no width limit there is no width to scale from, so normal ImageView measuring
        // applies.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Integer math truncates, so a width of 1080 gives a height of 607.
        setMeasuredDimension(width, width * 9 / 16)
    }
}
