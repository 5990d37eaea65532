/*
 * Declares a screen that only inflates the activity_protoco layout, with no presenter, no setup
 * and no data loading.
 */
package com.torroria.partbuilding.ui.login.protocol

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.base.AppBasePresenter

class ProtocolActivity : AppBaseActivity<AppBasePresenter<*>>() {

    override fun bindContentRes(): Int = R.layout.activity_protoco

    /**
     * Returning null means this screen has no presenter attached.
     */
    override fun injectPresenter(): AppBasePresenter<*>? = null

    override fun initVariable() {
    }

    override fun initView() {
    }

    override fun loadData() {
    }
}
