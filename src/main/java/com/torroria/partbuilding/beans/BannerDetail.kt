/*
 * Holds nullable detail text, record date, source and title strings.
 */
package com.torroria.partbuilding.beans

data class BannerDetail(val detail: String?,
                        val record_date: String?,
                        val source: String?,
                        val title: String?)
