/*
 * Shows the list of online tests through the presenter's adapter and refresh listener, and opens
 * the matching screen for a tapped test. initVariable registers with EventBus and onDestroyView
 * unregisters, so while the view exists a RefreshTestList event makes the presenter reload from
 * page one. loadData starts the list by triggering the refresh view's auto refresh.
 */
package com.torroria.partbuilding.ui.onlinetest

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.Test
import com.torroria.partbuilding.beans.events.RefreshTestList
import com.torroria.partbuilding.ui.onlinetest.result.TestResultActivity
import com.torroria.partbuilding.ui.onlinetest.testing.TestingActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_onlinetest.*
import kotlinx.android.synthetic.main.fragment_onlinetest.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OnlineTestFragment : AppBaseRefreshFragment<OnlineTestPresenter>(), IOnlineTestView {
    override fun bindRefresh(): RefreshRecyclerView? {
        return rrv_tests
    }

    override fun bindContentRes(): Int {
        return R.layout.fragment_onlinetest
    }

    override fun injectPresenter(): OnlineTestPresenter {
        return OnlineTestPresenter(this)
    }

    override fun initVariable() {
        // Must stay paired with the unregister in onDestroyView; refreshList below only receives
        // events while registered.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(rootView: View?) {
        //init list
        rootView?.let {
            it.rrv_tests.layoutManager = LinearLayoutManager(activity)
            it.rrv_tests.setAdapter(mPresenter.testAdapter)
            // One listener serves both pull-to-refresh, which resets to page one, and load-more,
            // which continues from the presenter's current page.
            it.rrv_tests.setOnRefreshLoadMoreListener(mPresenter.refreshLoadMoreListener)
            // Fires for the cl_container view that the adapter's convert registers on each row.
            mPresenter.testAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                // getItem returns null for an index out of range, and only Test items carry an
                // exam id.
                if (item is Test) {
                    // A finished test opens its result screen and an unfinished one opens the
                    // testing screen; both get the exam id under the "testId" extra.
                    if (item.hasDone()) {
                        val intent = Intent(activity, TestResultActivity::class.java)
                        intent.putExtra("testId", item.exam_id)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, TestingActivity::class.java)
                        intent.putExtra("testId", item.exam_id)
                        activity?.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun loadData() {
        rrv_tests.autoRefresh()
    }

    @Subscribe
    fun refreshList(event: RefreshTestList) {
        mPresenter.refresh()
    }
}
