/*
 * Owns the paged list of organizations: the lazily built adapter and refresh/load-more listener
 * are handed to the activity, and both callbacks go through loadList. currentPage is shared state:
 * onRefresh resets it to 1, and loadList replaces the adapter data on page 1 and appends on later
 * pages. It then advances the page only when the response held items. finished reports whether the
 * request succeeded to the view through onLoadFinish.
 */
package com.torroria.partbuilding.ui.home.enterprise

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.BusinessBuilding
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.R as UiR
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class EnterprisePresenter(view: IEnterpriseView) : AppBasePresenter<IEnterpriseView>(view) {

    val refreshLoadListener by lazy { object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadList()
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            currentPage = 1
            loadList()
        }

    }
    }

    internal var currentPage = 1

    val adapter by lazy { object : BaseQuickAdapter<BusinessBuilding, BaseViewHolder>(R.layout.item_enterprise) {
        override fun convert(helper: BaseViewHolder?, item: BusinessBuilding?) {
            helper?.let {
                val title = it.itemView.findViewById<TextView>(R.id.tv_organization)
                title.text = item?.dept_name
                // Registers cl_container, from the uires resources rather than the app's R, so the
                // activity's child-click listener fires for it.
                it.addOnClickListener(UiR.id.cl_container)
            }
        }
    }
    }

    fun loadList() {
        // Requests 20 items per page, passing both page and size as strings.
        getApi().getBusinessBuildings(currentPage.toString(), "20")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<BusinessBuilding>>() {
                    override fun onSuccess(data: List<BusinessBuilding>) {
                        if (currentPage == 1) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        // Example: a refresh returns 20 items, so page 1 becomes 2; if load-more
                        // then returns nothing, currentPage stays 2 and the next load-more asks
                        // for page 2 again.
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
