package com.torroria.partbuilding.beans

/**
 * 我的话题
 */
data class MyTopic(
    val forum_id: Int?,
    val read_cnt: Int?,
    val record_date: String?,
    val reply_cnt: Int?,
    val title: String?
)
