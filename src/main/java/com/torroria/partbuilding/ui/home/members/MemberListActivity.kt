/*
 * Shows one department's members in a pull-to-refresh list backed by the presenter's adapter and
 * refresh callbacks. The department id is read from the intent before the view is set up. Loading
 * starts with an automatic refresh, which makes the presenter fetch page one.
 */
package com.torroria.partbuilding.ui.home.members

import android.support.v7.widget.LinearLayoutManager

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView

class MemberListActivity : AppBaseRefreshActivity<MemberListPresenter>(), IMemberListView {
    override lateinit var departId: String

    override fun bindRefresh(): RefreshRecyclerView? = findViewById(R.id.rrv_members)

    override fun injectPresenter(): MemberListPresenter = MemberListPresenter(this)

    override fun bindContentRes(): Int = R.layout.activity_member_list

    override fun initVariable() {
        // A missing extra turns into the text "null" through toString(), so departId is never
        // null.
        departId = intent?.getStringExtra("departId").toString()
    }

    override fun initView() {
        findViewById<RefreshRecyclerView>(R.id.rrv_members).layoutManager = LinearLayoutManager(this)
        findViewById<RefreshRecyclerView>(R.id.rrv_members).adapter = mPresenter.adapter
        findViewById<RefreshRecyclerView>(R.id.rrv_members).setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)
    }

    override fun loadData() {
        findViewById<RefreshRecyclerView>(R.id.rrv_members).autoRefresh()
    }
}
