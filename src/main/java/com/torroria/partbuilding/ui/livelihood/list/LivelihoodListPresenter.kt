/*
 * Loads pages of wishes for the list that the view's type selects and feeds them into the adapter
 * the fragment displays. Both refresh paths, the pull listener and the EventBus-driven refresh(),
 * reset currentPage to 1 before getData, while load-more reuses the current value. Each response
 * replaces the adapter data on page 1 or appends to it otherwise. The outcome, success or failure,
 * then goes to the view through onLoadFinish.
 */
package com.torroria.partbuilding.ui.livelihood.list

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.appcore.utils.system.DisplayUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Wish
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.item_wish.view.*

class LivelihoodListPresenter(view: ILivelihoodListView) : AppBasePresenter<ILivelihoodListView>(view) {
    // Next page to request, starting at 1. Example: page 1 returns ten wishes, so this becomes 2
    // and the next load-more asks for "2". If that page comes back empty it stays 2, and the
    // following load-more asks for "2" again.
    private var currentPage = 1

    // Built once on first access, so the fragment's rv_list and getData work on the same adapter
    // instance.
    val wishAdapter: BaseQuickAdapter<Wish, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Wish, BaseViewHolder>(R.layout.item_wish) {
            override fun convert(helper: BaseViewHolder?, item: Wish?) {
                val imageView = helper?.getView<ImageView>(R.id.ic_header)
                PicLoader.with(AppUtils.getContext())
                        .load(item?.title_img_url.toString())
                        .asCircle(DisplayUtils.dp2px(4f))
                        .into(imageView)
                helper?.itemView?.run {
                    tv_title.text = item?.title
                    tv_content.text = item?.content
                    tv_status.text = item?.status_name
                    // Only the exact string "1" enables the status label, and any other status, or
                    // a null item, leaves it disabled.
                    tv_status.isEnabled = item?.status == "1"
                }
            }
        }
    }

    val refreshLoadMoreListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            /**
             * Leaves currentPage as the last success set it, so this requests the page after the
             * last non-empty one.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                getData()
            }
        }
    }

    fun refresh() {
        currentPage = 1
        getData()
    }

    private fun getData() {
        val type = mView?.getType()
        // TYPE_UNCLAIMED loads unclaimed wishes, TYPE_CLAIMED loads claimed wishes, and any other
        // value, including a null view, loads the user's own claims. The page size is always 10.
        when (type) {
            LivelihoodListFragment.TYPE_UNCLAIMED -> {
                getApi().getWishList(currentPage.toString(), "10")
            }
            LivelihoodListFragment.TYPE_CLAIMED -> {
                getApi().getClaim2List(currentPage.toString(), "10")
            }
            else -> {
                getApi().getMyClaimList(currentPage.toString(), "10")
            }
        }
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Wish>>() {
                    override fun onSuccess(data: List<Wish>) {
                        // Checked before the increment below, so it still holds the page that was
                        // just requested.
                        if (currentPage == 1) {
                            wishAdapter.setNewData(data)
                        } else {
                            wishAdapter.addData(data)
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
