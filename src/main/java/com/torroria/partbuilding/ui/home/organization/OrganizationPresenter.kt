/*
 * Loads organizations from the api in pages of 20 and feeds them into a quick adapter, driven by a
 * refresh and load-more listener. A refresh sets currentPage back to 1 so the result replaces the
 * adapter's data, while load-more appends to it. The page counter moves on only after a page that
 * returned items. Every request ends by telling the view whether it succeeded.
 */
package com.torroria.partbuilding.ui.home.organization

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Organization
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.R as UiR
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OrganizationPresenter(view: IOrganizationView) : AppBasePresenter<IOrganizationView>(view) {

    /**
     * Page number for the next request, starting at 1.
     */
    var currentPage = 1

    val refreshLoadListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before loading so onSuccess replaces the list instead of appending to it.
                currentPage = 1
                loadList()
            }

        }
    }
    val adapter: BaseQuickAdapter<Organization, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Organization, BaseViewHolder>(R.layout.item_organization) {
            override fun convert(helper: BaseViewHolder, item: Organization?) {
                helper.itemView.run {
                    findViewById<TextView>(R.id.tv_organization).text = item?.dept_name
                    findViewById<TextView>(R.id.tv_organization_type).text = item?.dept_type_name
                    findViewById<TextView>(R.id.tv_leader).text = item?.leader
                    findViewById<TextView>(R.id.tv_address).text = item?.address
                }
                // Makes taps on the item's container reach the adapter's item child click
                // listener.
                helper.addOnClickListener(UiR.id.cl_container)
            }
        }
    }

    fun loadList() {
        api.getOrganization(currentPage.toString(), "20")
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Organization>>() {
                    override fun onSuccess(data: List<Organization>) {
                        // For example, a refresh asks for page 1 and replaces the data, and
                        // currentPage becomes 2 if items came back; the next load-more then
                        // appends page 2.
                        if (currentPage == 1) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        // An empty page leaves the counter unchanged, so the next load-more asks
                        // for the same page again.
                        if (data.isNotEmpty()) {
                            currentPage++
                        }
                    }

                    override fun finished(success: Boolean) {
                        // Runs on both success and failure, and is skipped if the view is gone.
                        mView?.onLoadFinish(success)
                    }
                })
    }
}
