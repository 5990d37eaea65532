/*
 * Copies the items once and builds each page in code: a centre-cropped image loaded by PicLoader,
 * with a one-line title strip at the bottom. Clicks on a page are reported to the listener. When
 * looping with more than one item, getCount() reports LOOP_COUNT and positions map to items by
 * modulo, so the pager can swipe far in both directions from the middle.
 */
package com.torroria.uires.widget.gallery

import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torroria.appcore.imageloader.core.PicLoader

/**
 * Pages of image + title for a [GalleryPager]. With [loop] the pages repeat endlessly in both
 * directions (when there is more than one).
 */
class GalleryPageAdapter<T : IPagerItem>(items: List<T>, private val loop: Boolean) : PagerAdapter() {

    /**
     * Because this is a copy, later changes to the caller's list do not change the pages.
     */
    private val items: List<T> = ArrayList(items)
    private var listener: PageItemClickListener? = null

    interface PageItemClickListener {
        fun onClick(item: IPagerItem)
    }

    fun setOnPageClickListener(listener: PageItemClickListener?) {
        this.listener = listener
    }

    /** Sets this adapter on the pager, starting in the middle when looping. */
    fun bindPager(pager: GalleryPager?) {
        pager ?: return
        pager.adapter = this
        // Starts on a position that maps to the first item: with 3 items, 5000 - 5000 % 3 = 4998,
        // and 4998 % 3 = 0.
        if (looping()) pager.setCurrentItem(count / 2 - (count / 2) % items.size, false)
    }

    /**
     * A single item never loops, so it shows as one fixed page.
     */
    private fun looping() = loop && items.size > 1

    override fun getCount(): Int = if (looping()) LOOP_COUNT else items.size

    /**
     * instantiateItem returns the page view itself as the key, so an identity check matches them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Modulo maps a pager position back to an item; with 3 items, position 4999 gives item 1.
        val item = items[position % items.size]
        val context = container.context
        val page = FrameLayout(context)
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        page.addView(image, FrameLayout.LayoutParams(-1, -1))
        val title = TextView(context).apply {
            text = item.getTitleStr()
            setTextColor(Color.WHITE)
            setBackgroundColor(0x66000000)
            setSingleLine()
            // Converts 8 dp to pixels with this context's density.
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        page.addView(title, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        PicLoader.with(context).load(item.getUrl()).into(image)
        page.setOnClickListener { listener?.onClick(item) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Each page is built fresh and removed when the pager drops it, so nothing is cached.
        container.removeView(obj as View)
    }

    companion object {
        private const val LOOP_COUNT = 10000
    }
}
