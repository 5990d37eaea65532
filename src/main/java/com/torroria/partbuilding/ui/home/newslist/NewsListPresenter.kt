/*
 * Pages news items from the API into a list adapter with separate topic and video layouts, driven
 * by a pull-to-refresh and load-more listener. The page counter is state shared by the listener
 * and the request callback. Refresh resets it to 1, so the next response replaces the list.
 * Load-more requests the current page, and that response is appended. The counter advances only
 * when a page comes back non-empty, and the view is told through onLoadFinish with the callback's
 * success flag.
 */
package com.torroria.partbuilding.ui.home.newslist

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.News
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class NewsListPresenter(view: INewsListView) : AppBasePresenter<INewsListView>(view) {

    /**
     * 1-based number of the next page to request; while it is 1, a successful response replaces
     * the adapter's data instead of appending.
     */
    private var currentPage = 1

    val topicAdapter: BaseMultiItemQuickAdapter<News, BaseViewHolder> by lazy {
        // TOPIC binds topic rows and VIDEO binds video rows. An item of any other type gets no
        // binding.
        object : BaseMultiItemQuickAdapter<News, BaseViewHolder>(emptyList()) {

            init {
                addItemType(News.TOPIC, R.layout.item_news_topic)
                addItemType(News.VIDEO, R.layout.item_news_video)
            }

            override fun convert(helper: BaseViewHolder?, item: News?) {
                when (helper?.itemViewType) {
                    News.TOPIC -> {
                        helper?.setText(R.id.tv_title, item?.title)
                        helper?.setText(R.id.tv_source, item?.source)
                        helper?.setText(R.id.tv_date, item?.record_date)
                        val image = helper?.getView<ImageView>(R.id.iv_thumb)
                        PicLoader.with(AppUtils.getContext())
                                .load(item?.title_img_url.toString())
                                .asCircle(8)
                                .into(image)
                        // Registering the container as a child click target lets a screen's
                        // item-child click listener receive taps on the row.
                        helper?.addOnClickListener(R.id.cl_container)
                    }
                    News.VIDEO -> {
                        helper?.setText(R.id.tv_title, item?.title)
                        helper?.setText(R.id.tv_time, item?.getVideoTime())
                        PicLoader.with(AppUtils.getContext())
                                .load(item?.title_img_url.toString())
                                .asCircle(8)
                                .into(helper?.itemView?.findViewById<ImageView>(R.id.video_cover))
                        helper?.addOnClickListener(R.id.cl_container)
                    }
                }
            }
        }
    }
    val refreshLoadListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more requests whatever page the counter currently holds, without changing
                // it first.
                loadNews()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadNews()
            }

        }
    }

    fun loadNews() {
        // Asks for page currentPage with 20 items, filtered by the view's class and child type
        // ids, and hands the subscription to addDisposable as soon as it subscribes.
        api.getNewsByType(currentPage, 20, mView?.getClassId(), mView?.getChildTypeId()).doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<News>>() {
                    override fun onSuccess(data: List<News>) {
                        // For example, refresh sets page 1 and success replaces the list, moving
                        // the counter to 2. The next load-more then fetches page 2 and appends it.
                        if (currentPage == 1) {
                            topicAdapter.setNewData(data)
                        } else {
                            topicAdapter.addData(data)
                        }
                        // An empty page leaves the counter unchanged, so a later load-more asks
                        // for the same page again.
                        if (data.isNotEmpty()){
                            currentPage++
                        }
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }

                })
    }
}
