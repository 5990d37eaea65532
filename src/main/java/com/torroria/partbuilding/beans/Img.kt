/*
 * Wraps one nullable image URL; ForumDetail holds a list of these.
 */
package com.torroria.partbuilding.beans

data class Img(
        val img_url: String?
)
