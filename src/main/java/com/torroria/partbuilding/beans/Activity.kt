/*
 * Has the same two nullable fields as Active: a title and a title image string.
 */
package com.torroria.partbuilding.beans

data class Activity(val title: String?,
                    val title_img_url: String?)
