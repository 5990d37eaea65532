/*
 * Binds each Member row: PicLoader loads the avatar as a circle into iv_avatar, user_name goes
 * into tv_name and role_name into tv_position.
 */
package com.torroria.partbuilding.ui.home.organization.detail

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.Member

class OrganizationMemberAdapter(layoutResId: Int) :
        BaseQuickAdapter<Member, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: Member) {
        // A null holder or item view skips binding. A null avatar reaches the loader as the string
        // "null" through Kotlin's nullable toString.
        helper?.itemView?.run {
            PicLoader.with(context).load(item.avatar.toString())
                    .asCircle().into(findViewById<ImageView>(R.id.iv_avatar))
            findViewById<TextView>(R.id.tv_name).text = item.user_name
            findViewById<TextView>(R.id.tv_position).text = item.role_name
        }
    }
}
