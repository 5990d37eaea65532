/*
 * Shows one news or banner article. The request type comes from the intent's isBanner flag and the
 * item comes from its id. The presenter reads that id back through getId, fetches the matching
 * detail, and passes it to the overloaded showNews, which renders the body in an embedded
 * WebFragment. A timer started in initView asks the presenter for a reading score when it
 * completes.
 */
package com.torroria.partbuilding.ui.home.newsdetail

import com.torroria.appcore.browser.HtmlMaker
import com.torroria.appcore.browser.WebFragment
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.BannerDetail
import com.torroria.partbuilding.beans.NewsDetail
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_news_detail.*
import java.util.concurrent.TimeUnit

class NewsDetailActivity : AppBaseActivity<NewsDetailPresenter>(), INewsDetailView {
    /**
     * Null when the intent carries no id extra; passed unchanged to the detail request.
     */
    private var sourceId: String? = null
    private var fragment: WebFragment? = null
    private var disposable: Disposable? = null
    /**
     * Selects the banner endpoint in loadData; false when the extra is absent.
     */
    private var isBanner: Boolean = false

    override fun injectPresenter(): NewsDetailPresenter {
        return NewsDetailPresenter(this)
    }

    override fun initVariable() {
        sourceId = intent?.getStringExtra("id")
        fragment = WebFragment()
        isBanner = intent?.getBooleanExtra("isBanner", false) ?: false
    }

    override fun initView() {
        fragment?.let { this.switchFragment(R.id.fl_container, null, it) }

        // Ask for the reading score once the page has been open for ten seconds
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                    }

                    // Kept so onDestroy can dispose the timer; closing the screen early then
                    // cancels the score request.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onError(e: Throwable) {
                    }

                    // Runs after the 11th tick (emitted at 0 through 10 seconds), and only if the
                    // timer was not disposed first.
                    override fun onComplete() {
                        mPresenter.getScore()
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun loadData() {
        if (isBanner) {
            mPresenter.getBannerDetail()
        } else {
            mPresenter.getDetail()
        }
    }

    override fun bindContentRes(): Int = R.layout.activity_news_detail

    override fun getId(): String? = sourceId

    /**
     * Null results are skipped; if the fragment's web view is not available yet, the body is not
     * loaded but the text fields are still filled.
     */
    override fun showNews(news: NewsDetail?) {
        if (null != news) {
            val html = HtmlMaker.buildHtml(news.detail)
            // The asset base URL lets relative references in the generated HTML resolve against
            // the app's bundled assets.
            fragment?.webView?.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "http://daily.zhihu.com/")
            tv_title.text = news.title
            tv_source.text = news.source
            tv_time.text = news.record_date
        }
    }

    override fun showNews(news: BannerDetail?) {
        if (null != news) {
            val html = HtmlMaker.buildHtml(news.detail)
            fragment?.webView?.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "http://daily.zhihu.com/")
            tv_title.text = news.title
            tv_source.text = news.source
            tv_time.text = news.record_date
        }
    }

}
