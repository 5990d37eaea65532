/*
 * Nullable reply record with one helper that tests flag_del.
 */
package com.torroria.partbuilding.beans

data class Comment(
    val avatar: String?,
    val flag_del: Int?,
    val record_date: String?,
    val reply_content: String?,
    val reply_id: Int?,
    val role_name: String?,
    val user_name: String?
){
    /**
     * True only when flag_del is exactly 1; null, 0 or any other value gives false.
     */
    fun showDel(): Boolean {
        return flag_del == 1
    }
}
