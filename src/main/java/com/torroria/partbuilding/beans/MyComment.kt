package com.torroria.partbuilding.beans

/**
 * 我的评论
 */
data class MyComment(
    val avatar: String?,
    val forum_id: Int?,
    val forum_title: String?,
    val record_date: String?,
    val reply_content: String?,
    val reply_id: Int?,
    val role_name: String?,
    val user_name: String?
)
