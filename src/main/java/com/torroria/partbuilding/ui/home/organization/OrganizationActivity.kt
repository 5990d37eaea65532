/*
 * Shows organizations in a refreshable recycler view whose adapter and refresh/load-more listener
 * both come from OrganizationPresenter. Loading starts when the view's auto refresh is triggered.
 * Tapping a registered child view of an item opens the detail screen, passing that item's
 * department id.
 */
package com.torroria.partbuilding.ui.home.organization

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.Organization
import com.torroria.partbuilding.ui.home.organization.detail.OrganizationDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_organization.*

class OrganizationActivity : AppBaseRefreshActivity<OrganizationPresenter>(), IOrganizationView {

    override fun injectPresenter(): OrganizationPresenter {
        return OrganizationPresenter(this)
    }

    override fun initVariable() {

    }

    override fun bindRefresh(): RefreshRecyclerView? {
        // Hands the base activity the refresh container it should manage.
        return rrv_organizations
    }

    override fun initView() {
        rrv_organizations.layoutManager = LinearLayoutManager(this)
        rrv_organizations.adapter = mPresenter.adapter
        rrv_organizations.setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)
        // The item is cast with as?, so a row that is not an Organization sends a null departId
        // extra instead of throwing.
        mPresenter.adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val item = adapter.getItem(position) as? Organization
            val intent = Intent(this, OrganizationDetailActivity::class.java)
            intent.putExtra("departId", item?.dept_id)
            startActivity(intent)
        }
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_organization
    }

    override fun loadData() {
        // Starts the first load by triggering the refresh view's automatic refresh, not by calling
        // the presenter directly.
        rrv_organizations.autoRefresh()
    }
}
