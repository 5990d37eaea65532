/*
 * Shows one type's forum topics in a pull-to-refresh list whose adapter and refresh/load-more
 * listener come from BbsListPresenter. The type passed to instance travels in the arguments
 * bundle, is copied into typeId in initVariable and returned to the presenter through getType.
 * Loading is started by autoRefresh in loadData and on matching RefreshMyTopic events, and tapping
 * a row opens BbsDetailActivity.
 */
package com.torroria.partbuilding.ui.bbs.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.Forum
import com.torroria.partbuilding.beans.events.RefreshMyTopic
import com.torroria.partbuilding.ui.bbs.detail.BbsDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_bbs_list.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BbsListFragment : AppBaseRefreshFragment<BbsListPresenter>(), IBbsListView {

    /**
     * Null until the fragment's view exists, because the lookup goes through view.
     */
    override fun bindRefresh(): RefreshRecyclerView? = view?.rrv_data

    companion object {
        /**
         * A null type is stored as is and then becomes an empty typeId in initVariable.
         */
        fun instance(type: String?): BbsListFragment {
            val bundle = Bundle()
            bundle.putString("typeId", type)
            val fragment = BbsListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun injectPresenter() = BbsListPresenter(this)

    override fun bindContentRes() = R.layout.fragment_bbs_list

    override fun initVariable() {
        typeId = arguments?.getString("typeId") ?: ""
        // Registration here is paired with the unregister in onDestroy, so the bus stops
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(rootView: View?) {
        rootView?.apply {
            rrv_data.layoutManager = LinearLayoutManager(activity)
            rrv_data.setOnRefreshListener(mPresenter.getRefreshLoadMoreListener())
            rrv_data.adapter = mPresenter.getForumAdapter()
            mPresenter.getForumAdapter().setOnItemClickListener { adapter, _, position ->
                val forum = adapter.getItem(position)
                val intent = Intent(activity, BbsDetailActivity::class.java)
                // Only a Forum item gives a real id; any other item puts the string "null" into
                // the extra.
                intent.putExtra("topicId", (forum as? Forum)?.forum_id.toString())
                activity?.startActivity(intent)
            }
        }
    }

    override fun loadData() {
        contentView?.rrv_data?.autoRefresh()
    }

    /**
     * getType and refresh both read this, so initVariable must run before either one, or the
     * lateinit access throws.
     */
    private lateinit var typeId: String

    override fun getType() = typeId

    @Subscribe
    fun refresh(event: RefreshMyTopic) {
        val type = event.type
        // an empty typeId means this list shows every type, so it always refreshes
        if (type != typeId && typeId != "") {
            return
        }
        contentView?.rrv_data?.autoRefresh()
    }

}
