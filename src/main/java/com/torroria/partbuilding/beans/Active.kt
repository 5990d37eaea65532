/*
 * Pairs a nullable title with a nullable title image string.
 */
package com.torroria.partbuilding.beans

data class Active(val title: String?,
                  val title_img_url: String?)
