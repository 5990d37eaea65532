/*
 * Holds a notice's title, detail text and record date, all nullable.
 */
package com.torroria.partbuilding.beans

data class Notice(
    val detail: String?,
    val mynotice_id: Int?,
    val record_date: String?,
    val title: String?
)
