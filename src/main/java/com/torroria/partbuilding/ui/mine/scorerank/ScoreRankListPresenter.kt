/*
 * Loads the ranking in pages of 10 and the user's own entry, feeding the pages into one shared
 * adapter and the own entry back to the view. refresh resets the page counter to 1 and requests
 * that page. The success callback replaces the adapter data for page 1 and appends for any later
 * page, moving the counter on only when a page brought rows. Each row shows a medal image for
 * ranks "1" to "3" and the rank number otherwise, and widens its score column to the widest score
 * measured so far.
 */
package com.torroria.partbuilding.ui.mine.scorerank

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.PointRank
import com.torroria.rxpanda.transformer.RxScheduler

class ScoreRankListPresenter(view: IScoreRankListView) : AppBasePresenter<IScoreRankListView>(view) {
    // widest score text measured so far, shared by all rows to keep the column aligned
    var scoreWidth = 0
    /**
     * Next page to request; starts at 1 and only advances after a non-empty page arrives.
     */
    private var currentPage = 1

    val scoreRankAdapter: BaseQuickAdapter<PointRank, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<PointRank, BaseViewHolder>(R.layout.item_score_rank) {
            override fun convert(helper: BaseViewHolder?, item: PointRank?) {
                helper?.itemView?.let {
                    // Rank is matched as a string. "1", "2" and "3" show a medal and hide the
                    // number, and INVISIBLE keeps the number's space. Any other value, null
                    // included, shows the number text. Every branch sets both views because rows
                    // are recycled.
                    when (item?.rank) {
                        "1" -> {
                            it.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
                            it.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.icon_mine_score1)
                        }
                        "2" -> {
                            it.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
                            it.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.icon_mine_score2)
                        }
                        "3" -> {
                            it.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
                            it.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.icon_mine_score3)
                        }
                        else -> {
                            it.findViewById<ImageView>(R.id.iv_rank).visibility = View.INVISIBLE
                            it.findViewById<TextView>(R.id.tv_rank).visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.tv_rank).text = item?.rank
                        }
                    }
                    PicLoader.with(it.context).load(item?.avatar.toString()).asCircle().holder(R.color.res_colorTrans).error(R.drawable.icon_default_avatar).into(it.findViewById<ImageView>(R.id.iv_avatar))
                    it.findViewById<TextView>(R.id.tv_name).text = item?.user_name
                    it.findViewById<TextView>(R.id.tv_score).text = item?.total_point.toString()
                    // Deferred with post so measuredWidth reflects laid-out text. For example,
                    // widths 80, 120, 90 give rows 80, 120, 120, so the column only grows, and an
                    // earlier row keeps its narrower width until it is rebound.
                    it.findViewById<TextView>(R.id.tv_score).post {
                        scoreWidth = Math.max(scoreWidth, it.findViewById<TextView>(R.id.tv_score).measuredWidth)
                        it.findViewById<TextView>(R.id.tv_score).layoutParams.width = scoreWidth
                        it.findViewById<TextView>(R.id.tv_score).requestLayout()
                    }
                }
            }
        }
    }

    fun refresh() {
        currentPage = 1
        loadMore()
    }

    //获取排行榜
    private fun loadMore() {
        // Captured at call time so the callback acts on the page it asked for, whatever
        // currentPage holds by then.
        val page = currentPage
        // Page number and page size 10 are both sent as strings.
        api.getRankList(page.toString(), "10")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<PointRank>>() {
                    override fun onSuccess(data: List<PointRank>) {
                        data.let {
                            // Page 1 replaces the adapter data; later pages append. The page is
                            // the one requested, so overlapping refreshes each replace the list.
                            if (page == 1) {
                                scoreRankAdapter.setNewData(it)
                            } else {
                                scoreRankAdapter.addData(it)
                            }

                            // An empty page leaves currentPage unchanged, so the next request asks
                            // for the same page again.
                            if (it.isNotEmpty()) {
                                currentPage = page + 1
                            }
                        }
                    }

                    override fun finished(success: Boolean) {
                        // Runs after success and failure alike, ending load-more on the adapter
                        // each time.
                        scoreRankAdapter.loadMoreEnd(true)
                    }
                })
    }

    fun getMyScore() {
        // The entry reaches the view only while mView is non-null, and finishing runs the same
        // loadMoreEnd call as the list request.
        api.getMyScore().doOnSubscribe { disposable -> addDisposable(disposable) }.compose(RxScheduler.sync()).subscribe(object : AppCallBack<PointRank>() {
            override fun onSuccess(data: PointRank) {
                mView?.setMyScore(data)
            }

            override fun finished(success: Boolean) {
                scoreRankAdapter.loadMoreEnd(true)
            }
        })
    }
}
