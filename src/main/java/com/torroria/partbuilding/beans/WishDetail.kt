/*
 * Immutable data class holding one wish record's fields; every field is nullable, so any of them
 * may be absent.
 */
package com.torroria.partbuilding.beans

data class WishDetail(
        val content: String?,
        val lxr_name: String?,
        val lxr_phone: String?,
        val status: Int?,
        val status_name: String?,
        val title: String?,
        val title_img_url: String?,
        val wish_id: Int?
)
