/*
 * Holds an answer option's text plus a mutable status code.
 */
package com.torroria.partbuilding.beans

data class Option(
    val opt_content: String?,
    var status: Int
) {
    /**
     * Codes for status; the field itself accepts any Int.
     */
    companion object {
        const val NORMAL = 0
        const val CHECKED = 1
        const val CHECKED_ERROR = 2
        const val CHECKED_RIGHT = 3
        const val RIGHT = 4
    }
}
