/*
 * Holds one recommended news item; every field is nullable.
 */
package com.torroria.partbuilding.beans

data class RecommendNews(val info_id: String?, val record_date: String?, val source: String?,
                         val title: String?, val title_img_url: String?)
