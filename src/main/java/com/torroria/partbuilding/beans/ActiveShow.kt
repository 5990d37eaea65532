/*
 * Carries an activity number, record date, title and title image string, all nullable.
 */
package com.torroria.partbuilding.beans

data class ActiveShow(val activity_id: Int?,
                      val record_date: String?,
                      val title: String?,
                      val title_img_url: String?)
