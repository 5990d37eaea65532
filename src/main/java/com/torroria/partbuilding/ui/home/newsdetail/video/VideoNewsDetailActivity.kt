/*
 * Shows one video news item. The id and thumbnail URL arrive as intent extras, and the thumbnail
 * is loaded straight into the player's thumb image. loadData asks the presenter for the detail;
 * the presenter reads the id back through getId and passes the result to showNews, which fills the
 * player and the text views. A separate timer starts in initView and asks the presenter for the
 * score when it completes. Back press and pause go through Jzvd's global player state.
 */
package com.torroria.partbuilding.ui.home.newsdetail.video

import cn.jzvd.Jzvd
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.NewsDetail
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_news_detail.*
import java.util.concurrent.TimeUnit

class VideoNewsDetailActivity : AppBaseActivity<VideoNewsDetailPresenter>(), IVideoNewsDetailView {
    private var disposable: Disposable? = null
    private var sourceId: String? = null
    private var thumbUrl: String? = null

    override fun getId(): String? = sourceId

    override fun showNews(news: NewsDetail?) {
        // A null detail leaves every view as it was.
        news?.apply {
            videoView.setUp(video_url, "")
            tv_content.text = detail
            tv_title.text = title
            tv_source.text = source
            tv_time.text = record_date
        }
    }

    override fun injectPresenter(): VideoNewsDetailPresenter = VideoNewsDetailPresenter(this)

    override fun bindContentRes(): Int {
        return R.layout.activity_video_news_detail
    }

    override fun initVariable() {
        // Both extras are put by NewsListFragment; if an extra is absent the field stays null.
        sourceId = intent?.getStringExtra("id")
        thumbUrl = intent?.getStringExtra("thumbUrl")
    }

    override fun initView() {
            PicLoader
                    .with(this)
                    .load(thumbUrl.toString())
                    .into(videoView.thumbImageView)

        //积分
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    // interval(0, 1s).take(11) emits 0 through 10, the first at once, so
                    // completion comes about ten seconds after subscribing. The score is requested
                    // only then, and only if the subscription has not been disposed.
                    override fun onComplete() {
                        mPresenter.getScore()
                    }

                    // The handle is kept so that onDestroy can cancel the timer; leaving before
                    // ten seconds then means no score request.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Long) {
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    override fun loadData() {
        mPresenter.getDetail()
    }

    override fun onBackPressed() {
        // Jzvd.backPress() returns true when the player consumed the press, for example by leaving
        // fullscreen. In that case the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases all players so playback stops once the screen is paused.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
