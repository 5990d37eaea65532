/*
 * Nullable notice fields, with the title supplied as the display text of an IRollingItem.
 */
package com.torroria.partbuilding.beans

import com.torroria.uires.widget.IRollingItem

data class Announce(val detail: String?,
                    val notice_id: Int?,
                    val record_date: String?,
                    val title: String?) : IRollingItem {

    override fun getStr(): String {
        // A null title yields the literal text "null", not an empty string.
        return title.toString()
    }

}
