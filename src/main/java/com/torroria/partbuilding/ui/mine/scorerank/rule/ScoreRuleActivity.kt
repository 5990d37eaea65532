/*
 * Shows the score ranking rules as HTML in an embedded web fragment. initVariable creates the
 * fragment, initView places it in the container, and loadData asks the presenter for the rule,
 * which comes back through showRule.
 */
package com.torroria.partbuilding.ui.mine.scorerank.rule

import com.torroria.appcore.browser.HtmlMaker
import com.torroria.appcore.browser.WebFragment
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.ScoreRule

class ScoreRuleActivity : AppBaseActivity<ScoreRulePresenter>(), IScoreRuleView {

    private var fragment: WebFragment? = null

    override fun showRule(rule: ScoreRule) {
        val content = HtmlMaker.buildHtml(rule.rankrule)
        // The asset base URL lets relative references in the generated HTML load from bundled
        // assets, while the last argument only sets the history URL.
        fragment?.webView?.loadDataWithBaseURL(
                "file:///android_asset/", content, "text/html", "utf-8", "http://daily.zhihu.com/")
    }

    override fun injectPresenter() = ScoreRulePresenter(this)

    override fun initVariable() {
        fragment = WebFragment()
    }

    override fun bindContentRes() = R.layout.activity_score_rule

    override fun initView() {
        fragment?.run {
            switchFragment(R.id.fl_container, null, this)
        }
    }

    override fun loadData() {
        mPresenter.loadRule()
    }
}
