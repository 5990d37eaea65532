/*
 * Carries an activity number, detail text, record date and title, each allowed to be null.
 */
package com.torroria.partbuilding.beans

data class ActiveShowInfo(val activity_id: Int?,
                          val detail: String?,
                          val record_date: String?,
                          val title: String?)
