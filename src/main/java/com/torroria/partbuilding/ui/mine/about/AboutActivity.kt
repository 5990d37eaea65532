/*
 * Shows the about page: a web fragment in the container renders the about detail as HTML, and a
 * text view shows the app version name. The fragment is created in initVariable, attached in
 * initView, and filled when the presenter calls showInfo after loadData.
 */
package com.torroria.partbuilding.ui.mine.about

import android.widget.TextView
import com.torroria.appcore.browser.HtmlMaker
import com.torroria.appcore.browser.WebFragment
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.About

class AboutActivity : AppBaseActivity<AboutPresenter>(), IAboutView {

    /**
     * Null until initVariable runs; every later use is a safe call that does nothing while it is
     * still null.
     */
    private var fragment: WebFragment? = null

    override fun injectPresenter(): AboutPresenter = AboutPresenter(this)

    override fun initVariable() {
        fragment = WebFragment()
    }

    override fun initView() {
        fragment?.let {
            switchFragment(R.id.fl_container, null, it)
        }

        findViewById<TextView>(R.id.tv_version).text = AppUtils.versionName()
    }

    override fun loadData() {
        mPresenter.loadData()
    }

    override fun showInfo(about: About) {
        val html = HtmlMaker.buildHtml(about.detail)
        // The asset base URL lets relative links in the built HTML resolve to files in the app's
        // assets.
        fragment?.webView?.loadDataWithBaseURL(
                "file:///android_asset/",
                html,
                "text/html",
                "utf-8",
                "http://daily.zhihu.com/"
        )
    }

    override fun bindContentRes(): Int = R.layout.activity_about_us
}
