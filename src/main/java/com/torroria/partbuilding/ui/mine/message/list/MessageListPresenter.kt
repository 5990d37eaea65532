/*
 * Backs one paged message list whose kind comes from the view's getType: announcements, notices or
 * the user's own comments. Each kind has its own lazily built adapter; getAdapter hands the
 * matching one to the view, and getData fetches the current page of that kind into the same
 * adapter. currentPage is the shared state between them: a refresh resets it to 1 so the list is
 * replaced, while load-more keeps it so results are appended. Each request registers its
 * disposable with addDisposable and reports its outcome to the view through onLoadFinish.
 */
package com.torroria.partbuilding.ui.mine.message.list

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.MyComment
import com.torroria.partbuilding.beans.Notice
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MessageListPresenter(view: IMessageListView) : AppBasePresenter<IMessageListView>(view) {

    /**
     * Number of the next page to request, starting at 1. It advances only after a non-empty page
     * arrives, so an empty page leaves it unchanged and the next load-more asks for that same page
     * again. For example, after pages 1 and 2 both return items it holds 3.
     */
    private var currentPage: Int = 1

    /**
     * Fills item_announce with the announcement's title, date and detail, and registers
     * cl_container as a child click target so taps on a row reach the adapter's child click
     * listener.
     */
    private val announceAdapter by lazy {
        object : BaseQuickAdapter<Announce, BaseViewHolder>(R.layout.item_announce) {
            override fun convert(helper: BaseViewHolder?, item: Announce?) {
                helper?.itemView?.apply {
                    findViewById<TextView>(R.id.tv_title).text = item?.title
                    findViewById<TextView>(R.id.tv_date).text = item?.record_date
                    findViewById<TextView>(R.id.tv_content).text = item?.detail
                }
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }
        }
    }

    /**
     * Uses the same layout, bindings and click target as the announcement adapter; only the bean
     * type is Notice.
     */
    private val noticeAdapter by lazy {
        object : BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_announce) {
            override fun convert(helper: BaseViewHolder?, item: Notice?) {
                helper?.itemView?.apply {
                    findViewById<TextView>(R.id.tv_title).text = item?.title
                    findViewById<TextView>(R.id.tv_date).text = item?.record_date
                    findViewById<TextView>(R.id.tv_content).text = item?.detail
                }
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }
        }
    }

    private val commentAdapter by lazy {
        object : BaseQuickAdapter<MyComment, BaseViewHolder>(R.layout.item_my_comment) {
            override fun convert(helper: BaseViewHolder?, item: MyComment?) {
                // The avatar is loaded into the row's image view as a circle through the
                // application context, with a transparent placeholder shown until it arrives.
                val iv: ImageView? = helper?.getView(R.id.iv_avatar)
                PicLoader.with(AppUtils.getContext())
                    .load(item?.avatar.toString())
                    .holder(R.color.colorTrans)
                    .asCircle()
                    .into(iv)

                helper?.itemView?.apply {
                    findViewById<TextView>(R.id.tv_name).text = item?.user_name
                    findViewById<TextView>(R.id.tv_position).text = item?.role_name
                    findViewById<TextView>(R.id.tv_comment_title).text = item?.forum_title
                    findViewById<TextView>(R.id.tv_comment_content).text = item?.reply_content
                    findViewById<TextView>(R.id.tv_comment_date).text = item?.record_date
                }

                // Comment rows use their own container id as the click target, not the
                // cl_container used by the other two adapters.
                helper?.addOnClickListener(R.id.cl_comment_container)
            }
        }
    }

    fun getAdapter(): BaseQuickAdapter<*, BaseViewHolder> {
        // The view's type picks the list: announcements, notices or comments; any other value,
        // including a null view, falls back to the notice adapter, while getData loads nothing for
        // such a type.
        return when (mView?.getType()) {
            MessageListFragment.TYPE_ANNOUNCE -> announceAdapter
            MessageListFragment.TYPE_MESSAGE -> noticeAdapter
            MessageListFragment.TYPE_COMMENT -> commentAdapter
            else -> noticeAdapter
        }
    }

    /**
     * Requests page currentPage with a page size of 10 for the view's type. For a type outside the
     * three known ones no request is made, so onLoadFinish is never called.
     */
    fun getData() {
        when (mView?.getType()) {
            MessageListFragment.TYPE_ANNOUNCE -> {
                // doOnSubscribe hands the subscription to addDisposable as soon as the request
                // starts, so the presenter can dispose it later.
                api.getAnnounces(currentPage, 10)
                    .doOnSubscribe { addDisposable(it) }
                    .compose(RxScheduler.sync())
                    .subscribe(object : AppCallBack<List<Announce>>() {
                        override fun onSuccess(data: List<Announce>) {
                            // currentPage is read when the response arrives. A first page replaces
                            // the adapter's data, and any later page is appended: after a refresh,
                            // page 1 replaces the list and sets currentPage to 2; a following
                            // load-more then appends page 2.
                            if (currentPage == 1) {
                                announceAdapter.setNewData(data)
                            } else {
                                announceAdapter.addData(data)
                            }
                            if (data.isNotEmpty()) {
                                currentPage++
                            }
                        }

                        // Forwards the success flag to the view once the request has finished,
                        // whether it succeeded or not.
                        override fun finished(success: Boolean) {
                            mView?.onLoadFinish(success)
                        }
                    })
            }
            // Notices follow the same page-and-append rules as announcements, but they are loaded
            // from getMyNoticeList into noticeAdapter.
            MessageListFragment.TYPE_MESSAGE -> {
                api.getMyNoticeList(currentPage, 10)
                    .doOnSubscribe { addDisposable(it) }
                    .compose(RxScheduler.sync())
                    .subscribe(object : AppCallBack<List<Notice>>() {
                        override fun onSuccess(data: List<Notice>) {
                            if (currentPage == 1) {
                                noticeAdapter.setNewData(data)
                            } else {
                                noticeAdapter.addData(data)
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
            // Comments follow the same rules, but they are loaded from getMyComments into
            // commentAdapter.
            MessageListFragment.TYPE_COMMENT -> {
                api.getMyComments(currentPage, 10)
                    .doOnSubscribe { addDisposable(it) }
                    .compose(RxScheduler.sync())
                    .subscribe(object : AppCallBack<List<MyComment>>() {
                        override fun onSuccess(data: List<MyComment>) {
                            if (currentPage == 1) {
                                commentAdapter.setNewData(data)
                            } else {
                                commentAdapter.addData(data)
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
    }

    /**
     * Both gestures share getData. onRefresh must reset currentPage before it calls getData,
     * because the request and onSuccess both read currentPage, and onSuccess replaces the list
     * only on page 1. onLoadMore keeps the current value, so the next page is appended.
     */
    val refreshLoadMoreListener: OnRefreshLoadMoreListener by lazy {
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
}
