/*
 * Holds one news item's full detail text, with its source, date, title and optional video link.
 */
package com.torroria.partbuilding.beans

data class NewsDetail(
    val detail: String?,
    val record_date: String?,
    val source: String?,
    val title: String?,
    val video_url: String?
)
