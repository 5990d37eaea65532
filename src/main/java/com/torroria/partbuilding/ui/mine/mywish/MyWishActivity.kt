package com.torroria.partbuilding.ui.mine.mywish

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.ui.livelihood.list.LivelihoodListFragment

/**
 * 我的心愿
 */
class MyWishActivity : AppBaseActivity<AppBasePresenter<*>>() {
    /**
     * No presenter is used here, so this activity makes no requests of its own.
     */
    override fun injectPresenter(): AppBasePresenter<*>? = null

    override fun loadData() {
    }

    override fun initVariable() {
    }

    override fun bindContentRes(): Int = R.layout.activity_my_wish

    /**
     * The whole screen is the livelihood list fragment created with TYPE_MINE; this activity only
     * hosts it in fl_container.
     */
    override fun initView() {
        //我的心愿
        switchFragment(R.id.fl_container, null, LivelihoodListFragment.instance(LivelihoodListFragment.TYPE_MINE))
    }
}
