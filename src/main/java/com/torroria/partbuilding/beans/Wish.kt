package com.torroria.partbuilding.beans

/**
 * Wish entry with every field nullable, including the integer wish_id and the image URL.
 */
data class Wish(
        val content: String?,
        val status: String?,
        val status_name: String?,
        val title: String?,
        val title_img_url: String?,
        val wish_id: Int?)
