/*
 * Holds a message's title, detail text and record date, each nullable.
 */
package com.torroria.partbuilding.beans

data class MessageDetail(
        val detail: String?,
        val record_date: String?,
        val title: String?
)
