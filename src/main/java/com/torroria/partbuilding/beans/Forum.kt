/*
 * Holds one forum post summary: author details, title, content, type, date, and read and reply
 * counts, all nullable.
 */
package com.torroria.partbuilding.beans

data class Forum(
        val avatar: String?,
        val content: String?,
        val forum_id: Int?,
        val forum_type: String?,
        val read_cnt: Int?,
        val record_date: String?,
        val reply_cnt: Int?,
        val role_name: String?,
        val title: String?,
        val user_name: String?
)
