/*
 * Lists organizations in a refreshable RecyclerView whose adapter and refresh/load-more listener
 * both belong to EnterprisePresenter, so paging state lives in the presenter, not here. loadData
 * starts the first load through autoRefresh. Tapping an item's registered child view opens
 * EnterpriseDetailActivity for that item's department.
 */
package com.torroria.partbuilding.ui.home.enterprise

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.BusinessBuilding
import com.torroria.partbuilding.ui.home.enterprise.detail.EnterpriseDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_enterprise.*

/**
 * description : 企业党建
 * <br></br>
 */

class EnterpriseActivity : AppBaseRefreshActivity<EnterprisePresenter>(), IEnterpriseView {

    override fun injectPresenter(): EnterprisePresenter {
        return EnterprisePresenter(this)
    }

    override fun initVariable() {

    }

    override fun initView() {
        rrv_enterprise.layoutManager = LinearLayoutManager(this)
        rrv_enterprise.setAdapter(mPresenter.adapter)
        rrv_enterprise.setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)
        // Only clicks on child views registered with addOnClickListener in the presenter's convert
        // reach here, which is cl_container.
        mPresenter.adapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    val item = adapter.getItem(position)
                    val building = item as? BusinessBuilding
                    val intent = Intent(this@EnterpriseActivity, EnterpriseDetailActivity::class.java)
                    // The id travels as a string; when the item is not a BusinessBuilding or
                    // dept_id is null, Kotlin's toString on null sends the text "null".
                    intent.putExtra("departId", building?.dept_id.toString())
                    startActivity(intent)
                }
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_enterprise
    }

    override fun bindRefresh(): RefreshRecyclerView? {
        return rrv_enterprise
    }

    override fun loadData() {
        rrv_enterprise.autoRefresh()
    }

}
