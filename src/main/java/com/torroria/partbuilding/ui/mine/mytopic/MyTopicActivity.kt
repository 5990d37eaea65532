/*
 * A paged, pull-to-refresh screen that shows one of two topic lists, chosen by an int extra.
 * initVariable reads the type and registers on the default EventBus, and onDestroy unregisters it.
 * initView sets the title and plugs the presenter's adapter and refresh/load-more listener into
 * the RefreshRecyclerView. loadData starts loading by asking that view to refresh, and a
 * RefreshMyTopic event runs the same path again. Tapping a row opens BbsDetailActivity for that
 * topic.
 */
package com.torroria.partbuilding.ui.mine.mytopic

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.MyTopic
import com.torroria.partbuilding.beans.events.RefreshMyTopic
import com.torroria.partbuilding.ui.bbs.detail.BbsDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyTopicActivity : AppBaseRefreshActivity<MyTopicPresenter>(), IMyTopicView {

    /**
     * The presenter compares this with TYPE_MINE to pick its endpoint, so any other value loads
     * the collection list.
     */
    override fun getType(): Int = typeId

    override fun bindRefresh(): RefreshRecyclerView? {
        return findViewById(R.id.rrv_data)
    }

    override fun injectPresenter(): MyTopicPresenter {
        return MyTopicPresenter(this)
    }

    override fun bindContentRes(): Int {
        return R.layout.fragment_bbs_list
    }

    companion object {

        const val TYPE_MINE = 0
        const val TYPE_FAVORITE = 1

        /**
         * The type travels under the "typeId" key, which initVariable reads back.
         */
        fun start(context: Context?, type: Int) {
            val intent = Intent(context, MyTopicActivity::class.java)
            intent.putExtra("typeId", type)
            context?.startActivity(intent)
        }
    }

    private var typeId: Int = 0

    override fun initVariable() {
        // A missing extra defaults to TYPE_MINE.
        typeId = intent.getIntExtra("typeId", TYPE_MINE)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Values other than the two constants leave the title unchanged.
        when (typeId) {
            TYPE_MINE -> setTitle("我的帖子")
            TYPE_FAVORITE -> setTitle("我的收藏")
        }
        findViewById<RefreshRecyclerView>(R.id.rrv_data).apply {
            layoutManager = LinearLayoutManager(this@MyTopicActivity)
            setOnRefreshListener(mPresenter.refreshLoadMoreListener)
            setAdapter(mPresenter.topicAdapter)
        }

        mPresenter.topicAdapter.setOnItemClickListener { adapter, _, position ->
            val topic = adapter.getItem(position) as? MyTopic
            val detailIntent = Intent(this@MyTopicActivity, BbsDetailActivity::class.java)
            // The detail screen receives the topic's forum_id as a string under the "topicId" key.
            detailIntent.putExtra("topicId", topic?.forum_id.toString())
            this@MyTopicActivity.startActivity(detailIntent)
        }
    }

    override fun loadData() {
        // Loading starts through the refresh view rather than by calling the presenter directly.
        findViewById<RefreshRecyclerView>(R.id.rrv_data).autoRefresh()
    }

    /**
     * With EventBus's default thread mode, this runs on whatever thread posts the event.
     */
    @Subscribe
    fun refresh(event: RefreshMyTopic) {
        loadData()
    }

}
