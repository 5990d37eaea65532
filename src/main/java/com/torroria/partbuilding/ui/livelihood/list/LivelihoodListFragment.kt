/*
 * Shows one of three wish lists in a refreshable recycler view, and the "type" argument that
 * instance() stores picks which one. The presenter owns the adapter, the refresh listener and the
 * paging state. initView only wires them into rv_list and opens WishDetailActivity with the tapped
 * wish's id. The fragment registers with EventBus in initVariable and unregisters in onDestroy, so
 * a RefreshWishList event posted between those calls reloads page 1.
 */
package com.torroria.partbuilding.ui.livelihood.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.Wish
import com.torroria.partbuilding.beans.events.RefreshWishList
import com.torroria.partbuilding.ui.livelihood.detail.WishDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_livelihood_list.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LivelihoodListFragment : AppBaseRefreshFragment<LivelihoodListPresenter>(), ILivelihoodListView {
    private var type: Int = 0

    override fun initView(rootView: View?) {
        rootView?.run {
            rv_list.layoutManager = LinearLayoutManager(activity)
            rv_list.setOnRefreshListener(mPresenter.refreshLoadMoreListener)
            rv_list.adapter = mPresenter.wishAdapter
            // getItem is cast safely to Wish, and the id goes to WishDetailActivity as a string
            // under the "wishId" extra.
            mPresenter.wishAdapter.setOnItemClickListener { adapter, view, position ->
                val wish = adapter.getItem(position) as? Wish
                val intent = Intent(activity, WishDetailActivity::class.java)
                intent.putExtra("wishId", wish?.wish_id.toString())
                activity?.startActivity(intent)
            }
        }
    }

    override fun bindRefresh(): RefreshRecyclerView? = view!!.rv_list

    override fun injectPresenter(): LivelihoodListPresenter = LivelihoodListPresenter(this)

    override fun bindContentRes(): Int = R.layout.fragment_livelihood_list

    override fun getType(): Int = type

    override fun initVariable() {
        // Expects arguments set through instance(). Without a bundle the !! throws, and a bundle
        // missing "type" yields getInt's default 0, the unclaimed list.
        type = arguments?.getInt("type")!!
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this for each posted RefreshWishList, and presenter.refresh resets to page 1
     * before fetching.
     */
    @Subscribe
    fun refresh(event: RefreshWishList) {
        mPresenter.refresh()
    }

    override fun loadData() {
        contentView?.run {
            rv_list.autoRefresh()
        }
    }

    companion object {
        const val TYPE_UNCLAIMED = 0//未认领列表
        const val TYPE_CLAIMED = 1//已认领列表
        const val TYPE_MINE = 2//我认领的

        fun instance(type: Int): LivelihoodListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val livelihoodListFragment = LivelihoodListFragment()
            livelihoodListFragment.arguments = bundle
            return livelihoodListFragment
        }
    }
}
