/*
 * Shows one of three message lists in a refreshable RecyclerView and opens a matching detail
 * screen when an item child is clicked. The presenter supplies the adapter and the
 * refresh/load-more listener, and the fragment only wires them to rrv_data. The list type travels
 * in the arguments Bundle written by instance(), is read in initVariable, and steers both the
 * click handling and getType.
 */
package com.torroria.partbuilding.ui.mine.message.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.MyComment
import com.torroria.partbuilding.beans.Notice
import com.torroria.partbuilding.ui.bbs.detail.BbsDetailActivity
import com.torroria.partbuilding.ui.mine.message.detail.MessageDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import android.view.View
import kotlinx.android.synthetic.main.fragment_message_list.*
import kotlinx.android.synthetic.main.fragment_message_list.view.*

class MessageListFragment : AppBaseRefreshFragment<MessageListPresenter>(), IMessageListView {

    override fun bindRefresh(): RefreshRecyclerView? = rrv_data

    override fun injectPresenter(): MessageListPresenter = MessageListPresenter(this)

    override fun initVariable() {
        // Arguments must be set, as instance() does, or the !! throws. A missing key reads as 0,
        // which is TYPE_ANNOUNCE.
        type = arguments?.getInt("type")!!
    }

    override fun initView(rootView: View?) {
        if (rootView != null) {
            rootView.rrv_data.setOnRefreshLoadMoreListener(mPresenter.refreshLoadMoreListener)
            rootView.rrv_data.layoutManager = LinearLayoutManager(activity)
            rootView.rrv_data.adapter = mPresenter.getAdapter()
        }
        // Each branch casts with as?, so the item class must match type. On a mismatch the id
        // extra becomes the string "null".
        mPresenter.getAdapter().setOnItemChildClickListener { adapter, view, position ->
            when (type) {
                TYPE_ANNOUNCE -> {
                    val notice = adapter.getItem(position) as? Announce
                    val intent = Intent(activity, MessageDetailActivity::class.java)
                    intent.putExtra("sourceId", notice?.notice_id.toString())
                    // Same target screen as the message branch. Only this flag and the id field
                    // differ.
                    intent.putExtra("isAnnounce", true)
                    activity?.startActivity(intent)
                }
                TYPE_MESSAGE -> {
                    val notice = adapter.getItem(position) as? Notice
                    val intent = Intent(activity, MessageDetailActivity::class.java)
                    intent.putExtra("sourceId", notice?.mynotice_id.toString())
                    intent.putExtra("isAnnounce", false)
                    activity?.startActivity(intent)
                }
                // Comments open the forum topic rather than the message detail, keyed by forum_id.
                TYPE_COMMENT -> {
                    val comment = adapter.getItem(position) as? MyComment
                    val intent = Intent(activity, BbsDetailActivity::class.java)
                    intent.putExtra("topicId", comment?.forum_id.toString())
                    startActivity(intent)
                }
                else -> {
                }
            }
        }
    }

    override fun loadData() {
        // Starts a refresh on rrv_data, whose listener was set to the presenter's in initView, so
        // initView has to run first.
        rrv_data.autoRefresh()
    }

    override fun bindContentRes(): Int = R.layout.fragment_message_list

    // Which message list this fragment shows, one of the TYPE_* constants
    private var type: Int = 0

    // Exposes type through IMessageListView to whatever holds this view, such as the presenter
    // built in injectPresenter.
    override fun getType(): Int = type

    companion object {
        /**
         * Builds the arguments Bundle with the type that initVariable later unwraps.
         */
        fun instance(type: Int): MessageListFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = MessageListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 0 is the same as Bundle.getInt's default for a missing key.
         */
        const val TYPE_ANNOUNCE = 0x000
        const val TYPE_MESSAGE = 0x001
        const val TYPE_COMMENT = 0x002
    }
}
