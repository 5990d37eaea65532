/*
 * Fetches a department's members page by page and binds them into a list adapter. Each row shows
 * the member's name, role and round avatar, plus a button that calls the member. The refresh
 * listener resets the page to 1 before loading, while load-more reuses the current page. A
 * successful first page replaces the adapter's data and later pages are appended. The page counter
 * is shared between the listener and the response callback, and each finished load is reported to
 * the view.
 */
package com.torroria.partbuilding.ui.home.members

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.ContactUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Member
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MemberListPresenter(view : IMemberListView) : AppBasePresenter<IMemberListView>(view) {

    val refreshLoadListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMembers()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadMembers()
            }
        }
    }

    val adapter: BaseQuickAdapter<Member, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_member_list){
            override fun convert(helper: BaseViewHolder, item: Member?) {
                helper.itemView.run {
                    findViewById<TextView>(R.id.tv_name).text = item?.user_name
                    findViewById<TextView>(R.id.tv_position).text = item?.role_name
                    // toString() turns a missing avatar into a string, so the loader always gets a
                    // non-null value; a tap on a member with no phone number is ignored.
                    PicLoader.with(this.context).load(item?.avatar.toString()).asCircle().into(findViewById<ImageView>(R.id.iv_avatar))
                    findViewById<ImageView>(R.id.iv_call).setOnClickListener {
                        item?.phonenumber?.let { ContactUtils.makeCall(this.context, it) }
                    }
                }
            }
        }
    }

    /**
     * Next page to request; it advances only after a non-empty result, so an empty page is
     * requested again on the next load-more.
     */
    var currentPage = 1

    fun loadMembers() {
        // Asks for ten members per page for the view's department; the subscription is handed to
        // addDisposable as soon as it starts.
        api.getOrganizationMembers(mView?.departId, currentPage.toString(), "10")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Member>>() {
                    override fun onSuccess(data: List<Member>) {
                        // Page 1 means a refresh, so the list is replaced; e.g. a refresh that
                        // returns 10 members sets currentPage to 2, and the next load-more appends
                        // page 2.
                        if (currentPage == 1) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        if (data.isNotEmpty()) {
                            currentPage += 1
                        }
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }

                })
    }
}
