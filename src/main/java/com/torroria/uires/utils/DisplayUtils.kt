package com.torroria.uires.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Screen size and unit conversion from the system display metrics.
 */
object DisplayUtils {

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun dp2px(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            Resources.getSystem().displayMetrics).toInt()
}
