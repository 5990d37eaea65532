/*
 * Shows a pull-to-refresh, paged list of activity records for one department and opens their
 * detail screen on tap. The department id from the launching intent reaches the presenter through
 * getDepartId. initView wires the list to the presenter's adapter and listener before loadData
 * starts the first refresh.
 */
package com.torroria.partbuilding.ui.home.actives

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.ActiveShow
import com.torroria.partbuilding.ui.home.actives.detail.ActiveDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_active_show.*

class ActiveShowActivity : AppBaseRefreshActivity<ActiveShowPresenter>(), IActiveShowView {

    private lateinit var departId: String

    override fun getDepartId(): String? = departId

    override fun injectPresenter(): ActiveShowPresenter = ActiveShowPresenter(this)

    override fun bindContentRes(): Int = R.layout.activity_active_show

    override fun bindRefresh(): RefreshRecyclerView? = rrv_actives

    override fun initVariable() {
        // A missing extra becomes the text "null" here, because toString is called on a nullable
        // result.
        departId = intent?.getStringExtra("departId").toString()
    }

    override fun initView() {
        rrv_actives.layoutManager = LinearLayoutManager(this)
        rrv_actives.adapter = mPresenter.adapter
        rrv_actives.setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)

        mPresenter.adapter.setOnItemChildClickListener { adapter, view, position ->
            val active = adapter.getItem(position) as? ActiveShow
            //点击跳转活动详情
            startActivity(Intent(this@ActiveShowActivity, ActiveDetailActivity::class.java).apply {
                // Passed as text, so a null item or id also yields "null".
                putExtra("sourceId", active?.activity_id.toString())
            })
        }
    }

    override fun loadData() {
        rrv_actives.autoRefresh()
    }

}
