/*
 * Shows the user's finished exams in a pull-to-refresh list whose adapter and refresh/load-more
 * listener both belong to MyTestPresenter, so the activity only wires views to presenter state.
 * loadData calls autoRefresh, which runs the presenter's onRefresh to fetch page 1, and tapping a
 * row opens TestResultActivity for that exam.
 */
package com.torroria.partbuilding.ui.mine.mytests

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.Test
import com.torroria.partbuilding.ui.onlinetest.result.TestResultActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_my_test.*

class MyTestActivity : AppBaseRefreshActivity<MyTestPresenter>(), IMyTestView {

    override fun bindRefresh(): RefreshRecyclerView? {
        return rrv_my_test
    }

    override fun injectPresenter(): MyTestPresenter {
        return MyTestPresenter(this)
    }

    override fun initVariable() {
    }

    override fun initView() {
        rrv_my_test.layoutManager = LinearLayoutManager(this)
        rrv_my_test.adapter = mPresenter.adapter
        rrv_my_test.setOnRefreshLoadMoreListener(mPresenter.refreshLoadMoreListener)
        // Fires only for child views registered with addOnClickListener in the presenter's
        // convert; if the item is not a Test, the "testId" extra is null.
        mPresenter.adapter.setOnItemChildClickListener { adapter, view, position ->
            val test = adapter.getItem(position) as? Test
            val intent = Intent(this, TestResultActivity::class.java)
            intent.putExtra("testId", test?.exam_id)
            startActivity(intent)
        }
    }

    override fun loadData() {
        rrv_my_test.autoRefresh()
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_my_test
    }


}
