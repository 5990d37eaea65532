package com.torroria.partbuilding.beans

/**
 * App update descriptor: update_url and version_num are non-null, and the other fields may be
 * null.
 */
data class UpdateInfo(val content: String?,
                      val is_force: Int?,
                      val update_url: String,
                      val version_num: Int)
