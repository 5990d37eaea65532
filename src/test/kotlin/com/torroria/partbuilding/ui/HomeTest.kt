/*
 * Drives the home tab and its recommend page under Robolectric against the backend started by
 * AppTest. The tests walk the news class tabs into list and detail screens and check reading
 * points. They accept and refuse the update offer, use the recommend header's banners,
 * announcements and shortcuts, and page NewsListPresenter directly through its refresh and
 * load-more listener. The first test swaps in a TestScheduler for RxJava's computation scheduler
 * so the reading timer can be advanced by hand. RxJavaPlugins is reset after every test so the
 * swap does not carry over.
 */
package com.torroria.partbuilding.ui

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.torroria.appcore.service.DownloadService
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.ui.home.IndexFragment
import com.torroria.partbuilding.ui.home.enterprise.EnterpriseActivity
import com.torroria.partbuilding.ui.home.newsdetail.NewsDetailActivity
import com.torroria.partbuilding.ui.home.newsdetail.video.VideoNewsDetailActivity
import com.torroria.partbuilding.ui.home.newslist.INewsListView
import com.torroria.partbuilding.ui.home.newslist.NewsListFragment
import com.torroria.partbuilding.ui.home.newslist.NewsListPresenter
import com.torroria.partbuilding.ui.home.organization.OrganizationActivity
import com.torroria.partbuilding.ui.home.recommend.RecommendFragment
import com.torroria.partbuilding.ui.livelihood.LivelihoodActivity
import com.torroria.partbuilding.ui.mine.message.MessageCenterActivity
import com.torroria.uires.widget.RollingView
import com.torroria.uires.widget.TagFlowLayout
import com.torroria.uires.widget.gallery.GalleryPager
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/** Jobs 4 and 5: the home tab's news classes, lists, details, reading points, update, and the recommend tab. */
class HomeTest : AppTest() {

    /**
     * Virtual clock: time passes only through advanceTimeBy.
     */
    private val clock = TestScheduler()

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun home(): IndexFragment {
        login()
        val main = launch(MainActivity::class.java)
        val index = main.supportFragmentManager.fragments.first { it is IndexFragment } as IndexFragment
        // Four fragments, one per class tab including the recommend page, show that the classes
        // have loaded.
        waitFor("news classes") { index.fragments.size == 4 }
        return index
    }

    private fun points() = api.getMyScore().blockingFirst().total_point

    @Test
    fun newsClassesListsDetailsAndReadingPoints() {
        // Installed before the screens start so the timers they create run on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val index = home()
        val tabs = index.view!!.findViewById<SlidingTabLayout>(R.id.stl_classes)
        assertEquals(listOf("推荐", "党建要闻", "学习视频", "基层风采"), (0..3).map { tabs.getTitleView(it).text.toString() })
        // The selected tab is white and the others are white at alpha 0xAA, which is 170 of 255,
        // about two thirds opacity.
        assertEquals(listOf(Color.WHITE, 0xAAFFFFFF.toInt()), (0..1).map { tabs.getTitleView(it).currentTextColor })
        assertTrue(index.fragments[0] is RecommendFragment)
        // 37 is the total expected after the daily login point; reading a detail below should
        // bring it to 38.
        waitFor("the daily login point") { points() == 37 }
        val pager = index.view!!.findViewById<ViewPager>(R.id.vp_content)
        pager.currentItem = 1
        val news = index.fragments[1] as NewsListFragment
        val rv = news.view!!.findViewById<RefreshRecyclerView>(R.id.rrv_news).recyclerView
        val tags = news.view!!.findViewById<TagFlowLayout>(R.id.fl_child_type)
        assertEquals(2, tags.childCount)
        (tags.getChildAt(1) as TextView).performClick()
        waitFor("news of 地方动态") { rv.adapter!!.itemCount == 2 && rv.item(0).findViewById<TextView>(R.id.tv_title).text == "社区党组织引领基层治理" }
        rv.item(0).performClick()
        val detail = follow(news.activity!!, NewsDetailActivity::class.java)
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_title)!!.text == "社区党组织引领基层治理" }
        // Ten virtual seconds on the detail screen are expected to earn one reading point, checked
        // against the server's total.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        waitFor("the reading point") { points() == 38 }
        pager.currentItem = 2
        val videos = (index.fragments[2] as NewsListFragment).view!!.findViewById<RefreshRecyclerView>(R.id.rrv_news).recyclerView
        waitFor("videos") { videos.adapter!!.itemCount == 1 }
        videos.item(0).performClick()
        // A video item opens the video detail screen and passes the news id as the string extra
        // "id".
        assertEquals("5", follow(news.activity!!, VideoNewsDetailActivity::class.java).intent.getStringExtra("id"))
    }

    @Test
    fun newerVersionOffersUpdateWhichDownloadsAndInstalls() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        // The service is built by hand, and bindService calls for its component receive this
        // service's binder.
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        home()
        var dialog: MaterialDialog? = null
        waitFor("the update dialog") { dialog = ShadowDialog.getLatestDialog() as? MaterialDialog; dialog != null }
        assertEquals("发现新版本", dialog!!.titleView.text)
        dialog!!.getActionButton(DialogAction.POSITIVE).apply { assertEquals("更新", text) }.performClick()
        var install: Intent? = null
        // The next started activity after the download is expected to be an ACTION_VIEW install
        // intent.
        waitFor("the install intent") { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The saved file must hold exactly what the backend serves for the update.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-update.apk")
        assertEquals("stand-in update package v2", file.readText())
    }

    @Test
    fun deniedStoragePermissionOffersTheSettingsPage() {
        val index = home()
        var dialog: MaterialDialog? = null
        waitFor("the update dialog") { dialog = ShadowDialog.getLatestDialog() as? MaterialDialog; dialog != null }
        // No storage permission is granted in this test, so pressing update leads to a permission
        // request.
        dialog!!.getActionButton(DialogAction.POSITIVE).performClick()
        var request: android.app.Fragment? = null
        waitFor("the permission request") { request = index.activity!!.fragmentManager.findFragmentByTag("rt_permission_request"); request != null }
        // Answering with empty arrays grants nothing, which should bring up a dialog pointing to
        // the settings page.
        request!!.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        val setting = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("取消", setting.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        // Earlier starts are cleared so the next started intent is the one from the dialog.
        val app = shadowOf(RuntimeEnvironment.getApplication()).apply { clearNextStartedActivities() }
        setting.getButton(AlertDialog.BUTTON_POSITIVE).apply { assertEquals("确定", text) }.performClick()
        var started: Intent? = null
        waitFor("the settings page") { started = app.nextStartedActivity; started != null }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started!!.action)
    }

    @Test
    fun recommendTabBannersAnnouncementsNewsAndShortcuts() {
        val rec = home().fragments[0] as RecommendFragment
        val rv = rec.view!!.findViewById<RefreshRecyclerView>(R.id.rrv_news).recyclerView
        // Row 0 is the header with banners, announcements and shortcuts, and news rows follow it.
        waitFor("recommended news") { rv.adapter!!.itemCount == 5 }
        val header = rv.item(0)
        val act = rec.activity!!
        val roll = header.findViewById<RollingView>(R.id.roll_announce)
        waitFor("announcements") { (roll.currentView as TextView).text == "七一表彰名单公示" }
        roll.performClick()
        // The announcement opens the message center with type 0.
        assertEquals(0, follow(act, MessageCenterActivity::class.java).intent.getIntExtra("type", -1))
        mapOf(R.id.tv_people to LivelihoodActivity::class.java, R.id.tv_organization to OrganizationActivity::class.java,
                R.id.tv_enterprise to EnterpriseActivity::class.java).forEach { (id, type) ->
            header.findViewById<View>(id).performClick()
            // follow fails if a shortcut starts no activity or the wrong one.
            follow(act, type)
        }
        val banners = header.findViewById<GalleryPager>(R.id.bannerPager)
        waitFor("banners") { banners.childCount > 0 }
        val page = banners.getChildAt(0) as ViewGroup
        // The page's second child is its title, which the opened detail must match.
        page.performClick()
        val banner = follow(act, NewsDetailActivity::class.java)
        waitFor("the banner detail") { banner.findViewById<TextView>(R.id.tv_title)!!.text == (page.getChildAt(1) as TextView).text }
        val title = rv.item(1).findViewById<TextView>(R.id.tv_topic).text
        rv.item(1).performClick()
        val detail = follow(act, NewsDetailActivity::class.java)
        waitFor("the news detail") { detail.findViewById<TextView>(R.id.tv_title)!!.text == title }
    }

    @Test
    fun pagingAdvancesOnlyOnNonEmptyPageAndRefreshStartsOver() {
        login()
        var loads = 0
        // A bare view lets the test count finished loads and read the adapter directly, without
        // any screen.
        val presenter = NewsListPresenter(object : INewsListView {
            override fun getClassId() = "1"
            override fun getChildTypeId() = "11"
            override fun showLoading() {}
            override fun showLoading(msg: String?) {}
            override fun showLoading(cancelable: Boolean) {}
            override fun hideLoading() {}
            override fun onLoadFinish(success: Boolean) { loads++ }
        })
        val list = presenter.refreshLoadListener
        // An anonymous RefreshLayout with no body of its own serves as the listener argument.
        val layout = object : RefreshLayout {}
        fun load(more: Boolean, expect: Int) {
            val before = loads
            if (more) list.onLoadMore(layout) else list.onRefresh(layout)
            // A load counts as complete once onLoadFinish has run again, whatever its result.
            waitFor("load") { loads > before }
            assertEquals(expect, presenter.topicAdapter.data.size)
        }
        load(false, 2)
        // Class 1, type 11 starts with 2 items, so the second page is empty and the count stays 2.
        load(true, 2)
        repeat(20) { n -> db.getAsJsonArray("news").add(JsonObject().apply {
            addProperty("info_id", 100 + n); addProperty("class_id", 1); addProperty("item_id", 11); addProperty("record_date", "2000-01-01")
        }) }
        // With pages of 20, as the final refresh shows, the empty page left the page number at 2.
        // Page 2 now returns the last 2 of 22 items, giving 4. The next page is empty, so the
        // count stays 4, and a refresh starts over with 20.
        load(true, 4)
        load(true, 4)
        load(false, 20)
    }
}
