/*
 * Feeds the recommend home tab: it binds paged news items into a list adapter and, on refresh,
 * reloads news, banners and announcements from the API. Each request registers its subscription
 * through addDisposable, runs through RxScheduler.sync() and hands results to the view. Paging
 * state lives in currentPage, which the refresh listener and loadNews share; a refresh resets it
 * to 1 so the next news result replaces the list instead of appending to it.
 */
package com.torroria.partbuilding.ui.home.recommend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.Banner
import com.torroria.partbuilding.beans.RecommendNews
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RecommendPresenter(view: IRecommendView) : AppBasePresenter<IRecommendView>(view) {

    /**
     * Created lazily on first access. Each row shows title, source and date, loads the cover with
     * asCircle(8), and registers a child click on cl_container so taps on the row reach the
     * adapter's child-click listener. A null URL becomes the text "null" through toString().
     */
    val topicAdapter: BaseQuickAdapter<RecommendNews, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<RecommendNews, BaseViewHolder>(com.torroria.partbuilding.R.layout.item_news_topic) {
            override fun convert(helper: BaseViewHolder?, item: RecommendNews?) {
                helper?.setText(R.id.tv_topic, item?.title)
                helper?.setText(R.id.tv_source, item?.source)
                helper?.setText(R.id.tv_date, item?.record_date)
                PicLoader.with(AppUtils.getContext())
                        .load(item?.title_img_url.toString())
                        .asCircle(8)
                        .into(helper?.getView<ImageView>(R.id.iv_cover))
                helper?.addOnClickListener(R.id.cl_container)
            }
        }
    }

    val refreshLoadListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            /**
             * Asks for whatever page currentPage already names, because each successful non-empty
             * load has advanced it.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNews()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before loadNews so its onSuccess sees page 1 and replaces the data.
                currentPage = 1
                loadNews()
                loadBanner()
                loadAnnounce()
            }
        }
    }

    private var currentPage = 1

    fun loadNews() {
        api.getRecommend(currentPage, 20)
                .doOnSubscribe {
                    addDisposable(it)
                }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<RecommendNews>>() {
                    override fun onSuccess(data: List<RecommendNews>) {
                        // For example, after a refresh and one load-more, pages 1 and 2 are shown
                        // and currentPage is 3. An empty page 3 appends nothing and leaves it at
                        // 3, so the next load-more asks for page 3 again.
                        if (currentPage == 1) {
                            topicAdapter.setNewData(data)
                        } else {
                            topicAdapter.addData(data)
                        }
                        if (data.isNotEmpty()) {
                            currentPage++
                        }
                    }

                    // Only news reports completion to the view; the banner and announcement finish
                    // hooks do nothing.
                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }

    fun loadAnnounce() {
        // Always the first page of five announcements, with no paging.
        api.getAnnounces(1, 5)
                .doOnSubscribe {
                    addDisposable(it)
                }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Announce>>() {
                    override fun onSuccess(data: List<Announce>) {
                        mView?.setAnnounce(data)
                    }

                    override fun finished(success: Boolean) {
                    }
                })
    }

    fun loadBanner() {
        api.getBanners()
                .doOnSubscribe {
                    addDisposable(it)
                }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Banner>>() {
                    override fun onSuccess(data: List<Banner>) {
                        mView?.setBanner(data)
                    }

                    override fun finished(success: Boolean) {
                    }
                })
    }
}
