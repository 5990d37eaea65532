package com.torroria.uires.widget

/**
 * An item shown as one line of a [RollingView].
 */
interface IRollingItem {
    /**
     * Read once in reFreshData(); later changes to an item are not shown.
     */
    fun getStr(): String
}
