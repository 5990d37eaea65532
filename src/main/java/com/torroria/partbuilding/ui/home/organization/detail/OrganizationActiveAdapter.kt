/*
 * Binds each Activity row of the organization detail lists: PicLoader loads the cover from
 * title_img_url into iv_cover, and the title goes into tv_title.
 */
package com.torroria.partbuilding.ui.home.organization.detail

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.Activity

class OrganizationActiveAdapter(layoutResId: Int) :
        BaseQuickAdapter<Activity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: Activity) {
        // If the holder or its item view is null, nothing is bound. A null title_img_url reaches
        // the loader as the string "null", because Kotlin's toString on a nullable gives that.
        helper?.itemView?.run {
            PicLoader.with(context).load(item.title_img_url.toString()).asCircle(8)
                    .into(findViewById<ImageView>(R.id.iv_cover))
            findViewById<TextView>(R.id.tv_title).text = item.title
        }
    }
}
