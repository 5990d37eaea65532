/*
 * Shows a score ranking list, with the user's name, avatar, rank and total score in a header.
 * initView attaches the presenter's adapter to the list. loadData asks the presenter for the first
 * ranking page and for the user's own entry. The rows then fill through that shared adapter, while
 * the user's own entry comes back through setMyScore. The menu button opens the score rule screen.
 */
package com.torroria.partbuilding.ui.mine.scorerank

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView

import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.PointRank
import com.torroria.partbuilding.ui.mine.scorerank.rule.ScoreRuleActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView

/**
 *积分（经验）排行榜
 */
class ScoreRankListActivity : AppBaseActivity<ScoreRankListPresenter>(), IScoreRankListView {

    override fun setMyScore(data: PointRank) {
        // rank is already a string and is shown as given; total_point is converted with toString.
        findViewById<TextView>(R.id.tv_rank_value).text = data.rank
        findViewById<TextView>(R.id.tv_score_value).text = data.total_point.toString()
    }

    override fun injectPresenter(): ScoreRankListPresenter = ScoreRankListPresenter(this)

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.userName).text = UserUtils.getUser()?.userName
        // A missing user or avatar becomes the string "null" here, so the loader always receives a
        // non-null path.
        PicLoader.with(this).load(UserUtils.getUser()?.avatar.toString()).asCircle().error(R.drawable.icon_default_avatar).into(findViewById<ImageView>(R.id.iv_avatar))
        findViewById<RefreshRecyclerView>(R.id.rv_ranks).layoutManager = LinearLayoutManager(this)
        // This read creates the presenter's lazy adapter, and every page the presenter loads lands
        // in this same instance.
        findViewById<RefreshRecyclerView>(R.id.rv_ranks).adapter = mPresenter.scoreRankAdapter
        // Pull-to-refresh is turned off, so the list is only filled by the refresh call in
        // loadData.
        findViewById<RefreshRecyclerView>(R.id.rv_ranks).setCanRefresh(false)
        findViewById<TextView>(R.id.tv_menu).setOnClickListener {
            val intent = Intent(this, ScoreRuleActivity::class.java)
            this.startActivity(intent)
        }
    }

    override fun loadData() {
        mPresenter.refresh()
        mPresenter.getMyScore()
    }

    override fun bindContentRes(): Int = R.layout.activity_score_list

    override fun initVariable() {
    }

}
