/*
 * Supplies the forum list's adapter and its refresh/load-more listener, and loads pages of forums
 * for the view's type. Both listener callbacks go through getData, and a refresh first resets
 * currentPage to 1. The response either replaces the adapter's data or is appended to it,
 * depending on that page. Each finished request is reported back through the view's onLoadFinish.
 */
package com.torroria.partbuilding.ui.bbs.list

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Forum
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.item_forum.view.*

class BbsListPresenter(view: IBbsListView) : AppBasePresenter<IBbsListView>(view) {

    // Each row loads the avatar as a circle and writes the item's fields as text. A null item or a
    // null count shows as "null" followed by its label.
    private val forumAdapter: BaseQuickAdapter<Forum, BaseViewHolder> = run {
        object : BaseQuickAdapter<Forum, BaseViewHolder>(R.layout.item_forum) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: Forum?) {
                val view: ImageView? = helper?.getView(R.id.iv_avatar)
                PicLoader.with(AppUtils.getContext())
                        .load(item?.avatar.toString())
                        .holder(R.color.colorTrans)
                        .asCircle()
                        .into(view)
                helper?.itemView?.apply {
                    tv_name.text = item?.user_name
                    tv_position.text = item?.role_name
                    tv_title.text = item?.title
                    tv_content.text = item?.content
                    tv_date.text = item?.record_date
                    tv_answer.text = item?.reply_cnt.toString() + " 回答"
                    tv_read_count.text = item?.read_cnt.toString() + " 阅读"
                }
            }
        }
    }

    // Holds the next page to request, starting at 1. Refresh resets it, and only a non-empty
    // response advances it.
    private var currentPage = 1

    private val refreshLoadMoreListener: OnRefreshLoadMoreListener = run {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                getData()
            }
        }
    }

    fun getForumAdapter(): BaseQuickAdapter<Forum, BaseViewHolder> {
        return forumAdapter
    }

    fun getRefreshLoadMoreListener(): OnRefreshLoadMoreListener {
        return refreshLoadMoreListener
    }

    private fun getData() {
        // The page number and the fixed page size of 10 are sent as strings, and the subscription
        // is registered through addDisposable.
        getApi().getForumList(mView?.getType(), currentPage.toString(), "10")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Forum>>() {
                    override fun onSuccess(data: List<Forum>) {
                        // Example: refresh sets page 1, the 10 returned forums replace the list
                        // and currentPage becomes 2, so a later load more appends page 2. An empty
                        // page leaves currentPage unchanged, so the next load more asks for that
                        // same page again.
                        if (currentPage == 1) {
                            forumAdapter.setNewData(data)
                        } else {
                            forumAdapter.addData(data)
                        }
                        if (data.isNotEmpty()) {
                            currentPage++
                        }
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }

}
