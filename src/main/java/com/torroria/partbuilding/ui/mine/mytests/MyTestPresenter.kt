/*
 * Loads the user's exams page by page from getMyExamList and renders each Test's score, title and
 * limits in a quick adapter. Refresh resets currentPage to 1 before loading, while load more
 * reuses it, and each successful non-empty response advances it to the next page. The view is told
 * through onLoadFinish when each request ends, whether it succeeded or not.
 */
package com.torroria.partbuilding.ui.mine.mytests

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Test
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyTestPresenter(view: IMyTestView) : AppBasePresenter<IMyTestView>(view) {

    val adapter: BaseQuickAdapter<Test, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Test, BaseViewHolder>(R.layout.item_my_test) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: Test) {
                helper?.itemView?.apply {
                    findViewById<TextView>(R.id.tv_score).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_score).text = item.my_score
                    findViewById<TextView>(R.id.unit).text = "分"
                    findViewById<TextView>(R.id.tv_title).text = item.title
                    findViewById<TextView>(R.id.tv_info).text = "满分" + item.total_score + "分  及格" + item.pass_score + "分" +
                            "  时长${item.total_time}分钟"

                }

                // Registers the row container for child clicks, which is what makes the activity's
                // item child click listener fire.
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }
        }
    }

    /**
     * One-based page index: page 1 replaces the list and higher pages append to it.
     */
    var currentPage = 1

    val refreshLoadMoreListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadTestList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadTestList()
            }

        }
    }

    fun loadTestList() {
        // Page size is fixed at 10, and the subscription is added to the presenter's disposables.
        api.getMyExamList(currentPage.toString(), "10")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Test>>() {
                    override fun onSuccess(data: List<Test>) {
                        if (currentPage == 1) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        // An empty page leaves currentPage unchanged, so the next load more asks
                        // for the same page again; a refresh that returns 10 items moves it to 2.
                        if (data.isNotEmpty()) currentPage++
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }

                })
    }

}
