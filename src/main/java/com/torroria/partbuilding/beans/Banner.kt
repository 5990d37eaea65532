/*
 * Nullable banner fields exposed through IPagerItem as a title and an image string.
 */
package com.torroria.partbuilding.beans

import com.torroria.uires.widget.gallery.IPagerItem

data class Banner(val banner_id: String?,
                  val title: String?,
                  val title_img_url: String?) : IPagerItem {
    /**
     * A null title or image string becomes the text "null" through toString, in both overrides.
     */
    override fun getTitleStr(): String = title.toString()

    override fun getUrl(): String = title_img_url.toString()
}
