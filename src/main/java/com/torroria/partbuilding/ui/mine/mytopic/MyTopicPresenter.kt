/*
 * Fetches either list ten items per request and feeds the results into a quick adapter that the
 * activity displays. The refresh callback resets currentPage to 1 before fetching, while load-more
 * fetches whatever page currentPage holds. getData picks the endpoint from the view's type and
 * hands its subscription to addDisposable. On success it replaces or appends the adapter data, and
 * completion is reported back to the view. currentPage is the state shared between these paths.
 */
package com.torroria.partbuilding.ui.mine.mytopic

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.MyTopic
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyTopicPresenter(view: IMyTopicView) : AppBasePresenter<IMyTopicView>(view) {

    /**
     * This is the next page to request. When it is 1, the result replaces the whole list instead
     * of being appended.
     */
    var currentPage: Int = 1

    val topicAdapter by lazy {
        object : BaseQuickAdapter<MyTopic, BaseViewHolder>(R.layout.item_topic) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: MyTopic?) {
                helper?.itemView?.apply {
                    findViewById<TextView>(R.id.tv_title).text = item?.title
                    findViewById<TextView>(R.id.tv_date).text = item?.record_date
                    findViewById<TextView>(R.id.tv_answer).text = "${item?.reply_cnt} 回答"
                    findViewById<TextView>(R.id.tv_read_count).text = "${item?.read_cnt} 阅读"
                }
            }
        }
    }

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

    private fun getData() {
        // If the view is null, this comparison is false and the collection endpoint is used.
        val request = if (mView?.getType() == MyTopicActivity.TYPE_MINE)
            getApi().getMyForumList(currentPage.toString(), "10")
        else
            getApi().getMyCollectionList(currentPage.toString(), "10")

        request.doOnSubscribe {
            addDisposable(it)
        }.compose(RxScheduler.sync()).subscribe(object : AppCallBack<List<MyTopic>>() {
            override fun onSuccess(data: List<MyTopic>) {
                // For example, a refresh requests page 1, replaces the data and moves to 2. A
                // load-more then appends page 2 and moves to 3. An empty page leaves currentPage
                // unchanged, so the next load-more requests the same page again.
                if (currentPage == 1) {
                    topicAdapter.setNewData(data)
                } else {
                    topicAdapter.addData(data)
                }
                if (!data.isEmpty()) {
                    currentPage++
                }
            }

            // This fires for both outcomes, so the view can end its refresh or load-more state
            // either way.
            override fun finished(success: Boolean) {
                mView?.onLoadFinish(success)
            }
        })
    }
}
