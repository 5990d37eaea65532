/*
 * Fetches one department's activity records page by page and binds them to a list adapter. The
 * refresh listener resets the page to 1, while load-more keeps the current page, and both then
 * call loadActives. Its success callback replaces or extends the adapter's data and advances the
 * page, and the finish callback passes the outcome to the view.
 */
package com.torroria.partbuilding.ui.home.actives

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.ActiveShow
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.widget.RatioImageView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ActiveShowPresenter(view: IActiveShowView) : AppBasePresenter<IActiveShowView>(view) {

    /**
     * Next page to request; it starts at 1 and is advanced only after a non-empty response.
     */
    var currentPage = 1

    val refreshLoadListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadActives()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadActives()
            }
        }
    }

    val adapter: BaseQuickAdapter<ActiveShow, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ActiveShow, BaseViewHolder>(R.layout.item_active_show) {
            override fun convert(helper: BaseViewHolder, item: ActiveShow?) {
                helper.itemView.let {
                    val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = item?.title
                    val tvDate = it.findViewById<TextView>(R.id.tv_date)
                    tvDate.text = item?.record_date
                    PicLoader.with(it.context).load(item?.title_img_url.toString()).asCircle(8)
                            .into(it.findViewById<RatioImageView>(R.id.riv_image))
                    // Clicks on this container reach the item-child click listener set by the
                    // activity.
                    helper.addOnClickListener(com.torroria.uires.R.id.cl_container)
                }
            }
        }
    }

    fun loadActives() {
        // Requests ten records per page for the view's department, and each subscription is
        // tracked through addDisposable.
        getApi().getActiveShows(mView?.getDepartId(), currentPage.toString(), "10")
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<ActiveShow>>() {
                    override fun onSuccess(data: List<ActiveShow>) {
                        if (currentPage == 1) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        // Example: a refresh loads 10 items and the page becomes 2. A load-more
                        // then gets 4 and the page becomes 3. An empty reply leaves it at 3, so
                        // the next load-more asks for page 3 again.
                        if (data.isNotEmpty()) currentPage++
                    }

                    override fun finished(success: Boolean) {
                        // Passes the request's outcome flag on to the view.
                        mView?.onLoadFinish(success)
                    }
                })
    }

}
