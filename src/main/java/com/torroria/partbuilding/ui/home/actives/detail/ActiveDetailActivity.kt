/*
 * Shows one activity's detail page: the "sourceId" intent extra becomes the id that
 * ActiveDetailPresenter fetches, and the result comes back through showNews. A WebFragment created
 * in initVariable is placed in fl_container by initView. showNews renders the detail body as HTML
 * in that fragment's WebView and fills the title and date views. id stays null until initVariable
 * has read the extra.
 */
package com.torroria.partbuilding.ui.home.actives.detail

import com.torroria.appcore.browser.HtmlMaker
import com.torroria.appcore.browser.WebFragment
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.ActiveShowInfo
import kotlinx.android.synthetic.main.activity_active_detail.*

class ActiveDetailActivity : AppBaseActivity<ActiveDetailPresenter>(), IActiveDetailView {

    private var fragment: WebFragment? = null

    private var sourceId: String? = null

    override fun injectPresenter(): ActiveDetailPresenter {
        return ActiveDetailPresenter(this)
    }

    override val id: String?
        get() = sourceId

    override fun initVariable() {
        sourceId = intent?.getStringExtra("sourceId")
        fragment = WebFragment()
    }

    override fun initView() {
        fragment?.let {
            switchFragment(R.id.fl_container, null, it)
        }
    }

    override fun loadData() {
        mPresenter.getDetail()
    }

    override fun showNews(news: ActiveShowInfo?) {
        // A null result leaves the screen unchanged.
        news?.let {
            val html = HtmlMaker.buildHtml(it.detail)
            // If the fragment or its webView is null, the safe calls skip the body while title and
            // date are still set; the asset base URL lets relative references in the HTML resolve
            // against app assets.
            fragment
                    ?.webView
                    ?.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "http://daily.zhihu.com/")
            tv_title.text = it.title
            tv_time.text = it.record_date
        }
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_active_detail
    }

}
