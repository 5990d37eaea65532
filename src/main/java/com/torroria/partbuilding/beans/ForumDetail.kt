/*
 * Holds the full view of one forum post, with its images and a delete flag that showDel
 * interprets.
 */
package com.torroria.partbuilding.beans

data class ForumDetail(
        val avatar: String?,
        val content: String?,
        val flag_del: Int?,
        val forum_id: Int?,
        val forum_type: String?,
        val imgList: List<Img>?,
        val read_cnt: Int?,
        val record_date: String?,
        val reply_cnt: Int?,
        val role_name: String?,
        val title: String?,
        val user_name: String?
) {
    /**
     * True only when flag_del is exactly 1; null, 0 or any other value gives false.
     */
    fun showDel(): Boolean = flag_del != null && flag_del == 1
}
