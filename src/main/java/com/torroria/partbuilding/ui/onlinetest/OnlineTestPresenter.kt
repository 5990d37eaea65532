/*
 * Holds the test list's adapter and paging state, and loads pages of tests from the API.
 * Pull-to-refresh and refresh() reset currentPage to 1 before calling getTests, while load-more
 * calls it with the current page. A successful response replaces or extends the adapter data and
 * may advance the page, and each finished request is reported to the view through onLoadFinish.
 */
package com.torroria.partbuilding.ui.onlinetest

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Test
import com.torroria.rxpanda.transformer.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.item_onlinetest.view.*

class OnlineTestPresenter(view: IOnlineTestView) : AppBasePresenter<IOnlineTestView>(view) {
    val testAdapter: BaseQuickAdapter<Test, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Test, BaseViewHolder>(R.layout.item_onlinetest) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: Test) {
                helper?.itemView?.let {
                    // Done tests show their score with a points unit; other tests hide the score
                    // but keep its space (INVISIBLE) and show a not-answered label instead.
                    if (item.hasDone()) {
                        it.tv_score.visibility = View.VISIBLE
                        it.tv_score.text = item.my_score
                        it.unit.text = "分"
                    } else {
                        it.tv_score.visibility = View.INVISIBLE
                        it.unit.text = "未作答"
                    }
                    it.tv_title.text = item.title
                    it.tv_info.text = "满分${item.total_score}分  及格${item.pass_score}分  时长${item.total_time}分钟"
                }
                // Registers the row container for child clicks, which the fragment's
                // setOnItemChildClickListener handles.
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }
        }
    }

    // Page number for the next request; when it is 1, the result replaces the list instead of
    // being appended.
    var currentPage: Int = 1
    val refreshLoadMoreListener: OnRefreshLoadMoreListener by lazy {
        object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getTests()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                getTests()
            }
        }
    }

    fun refresh() {
        currentPage = 1
        getTests()
    }

    fun getTests() {
        getApi().getTestList(currentPage.toString(), "10")
                .doOnSubscribe {
                    // Registers the subscription with the presenter's disposables.
                    addDisposable(it)
                }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Test>>() {
                    override fun onSuccess(data: List<Test>) {
                        if (currentPage == 1) {
                            testAdapter.setNewData(data)
                        } else {
                            testAdapter.addData(data)
                        }
                        // The page only advances on non-empty data. For example, after page 1
                        // returns 10 items currentPage is 2, and if page 2 comes back empty, the
                        // next load-more asks for page 2 again.
                        if (data.isNotEmpty()) {
                            currentPage++
                        }
                    }

                    override fun finished(success: Boolean) {
                        // Called for both outcomes, passing the success flag on to the view.
                        mView?.onLoadFinish(success)
                    }
                })
    }
}
