package com.torroria.uires.widget.gallery

/**
 * An item shown as one page of a [GalleryPager]: an image url and a title.
 */
interface IPagerItem {
    fun getTitleStr(): String

    /**
     * Both getters are non-null in Kotlin, so implementers cannot return null.
     */
    fun getUrl(): String
}
