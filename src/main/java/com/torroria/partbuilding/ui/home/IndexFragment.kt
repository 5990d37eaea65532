/*
 * Runs the home screen: a tab strip over a pager of news categories, plus an app update flow.
 * loadData asks the presenter for the category types, the score, the version and a remote flag.
 * showTypes fills the titles and fragments lists, which the pager adapter built in initView reads
 * directly, and then re-links the tab strip. When the presenter reports a newer version,
 * showUpdate shows a dialog, asks for storage permissions and binds the download service.
 * onServiceConnected then starts the APK download with the URL that showUpdate saved.
 */
package com.torroria.partbuilding.ui.home

import android.Manifest
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.appcore.permission.RtPermission
import com.torroria.appcore.permission.SettingDialogUtils
import com.torroria.appcore.service.helper.DownLoadServiceHelper
import com.torroria.appcore.service.helper.IDownloadService
import com.torroria.appcore.utils.UpdateUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.beans.NewsType
import com.torroria.partbuilding.beans.UpdateInfo
import com.torroria.partbuilding.ui.home.newslist.NewsListFragment
import com.torroria.partbuilding.ui.home.recommend.RecommendFragment
import com.torroria.partbuilding.utils.compileSize
import kotlinx.android.synthetic.main.fragment_index.view.*

class IndexFragment : AppBaseFragment<IndexPresenter>(), IIndexView, IDownloadService {

    // Pages for the pager, matched by index to titles; getItem and getCount read this list on
    // every call.
    val fragments = ArrayList<AppBaseFragment<*>>()

    val titles = ArrayList<String>()

    // Saved in showUpdate so that onServiceConnected, which fires later once the service is bound,
    // can read the download URL.
    private var updateInfo: UpdateInfo? = null

    private var recommendFragment: RecommendFragment? = null

    // Created only after storage permissions are granted; onDestroy unbinds it when one exists.
    var downloadHelper: DownLoadServiceHelper? = null

    override fun onServiceConnected() {
        // The binder and the URL can both be null here, and both are passed on unchanged.
        UpdateUtils.downloadApk(downloadHelper?.mDownloadBinder, updateInfo?.update_url)
    }

    override fun onServiceDisconnected() {}

    override fun showUpdate(force: Boolean, info: UpdateInfo) {
        updateInfo = info
        // Nothing is shown when the fragment has no activity. cancelable(!force) means a forced
        // update cannot be dismissed with back or an outside tap.
        activity?.let { hostActivity ->
            val dialog = MaterialDialog.Builder(hostActivity).title("发现新版本").content("${info.content}").positiveText("更新").positiveColor(resources.getColor(R.color.colorAccent)).cancelable(!force).onPositive { dialog, which ->
                dialog.dismiss()

                //申请存储权限，获取后执行更新操作
                RtPermission.with(hostActivity)
                        .runtime(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onDenied {
                            SettingDialogUtils.showSetting(hostActivity, "警告", "请授予必要权限，否则无法下载安装包", "确定", "取消", false)
                        }.rationale { context, permissions, executor -> executor.execute() }
                        .onGranted {
                            // This fragment is passed as the IDownloadService callback, so binding
                            // leads to onServiceConnected.
                            downloadHelper = DownLoadServiceHelper(hostActivity, this)
                            downloadHelper?.bindService()
                        }.start()
            }
            // Only an optional update gets a cancel button; a forced dialog offers only the update
            // action.
            if (!force) {
                dialog.onNegative { dialog, which ->
                    dialog.dismiss()
                }
                dialog.negativeText(R.string.text_cancel)
                dialog.negativeColor(resources.getColor(R.color.res_colorTextEmpty))
            }
            dialog.build().compileSize().show()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The recommend page's autoplay stops while this fragment is hidden and resumes when it is
        // shown.
        recommendFragment?.changeAutoPlay(!hidden)
    }

    override fun showTypes(newsTypes: List<NewsType>) {
        // Each type adds one title and normally one page. A recommend type adds a page only if
        // recommendFragment exists; otherwise titles ends up longer than fragments.
        titles.clear()
        newsTypes.forEach {
            titles.add("${it.class_name}")
            if (it.isRecommend()) {
                // The one RecommendFragment from initVariable is reused instead of creating a new
                // page.
                recommendFragment?.let { fragments.add(it) }
            } else {
                fragments.add(NewsListFragment.instance(it))
            }
        }
        contentView?.apply {
            vp_content.adapter?.notifyDataSetChanged()
            stl_classes.setViewPager(vp_content)
            vp_content.currentItem = 0
            // The first tab starts at 18, the same enlarged size that onPageSelected gives the
            // selected tab.
            if (newsTypes.isNotEmpty()) stl_classes.getTitleView(0).textSize = 18f
            // Keeps every category page alive, so switching tabs does not recreate them.
            vp_content.offscreenPageLimit = newsTypes.size
        }
    }

    override fun injectPresenter(): IndexPresenter = IndexPresenter(this)

    override fun initView(contentView: View?) {
        contentView?.apply {
            // The adapter holds no copy of the lists; showTypes fills them later and calls
            // notifyDataSetChanged.
            vp_content.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = fragments[position]
                override fun getCount(): Int = fragments.size
                override fun getPageTitle(position: Int): CharSequence? = titles[position]
            }
            vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, pxOffset: Int) {}
                override fun onPageSelected(position: Int) {
                    // Sets every title back to 15 first, so only the newly selected tab stays at
                    // 18.
                    stl_classes.setTextsize(15f)
                    stl_classes.getTitleView(position).textSize = 18f
                }
            })
        }
    }

    override fun initVariable() {
        recommendFragment = RecommendFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadHelper?.unbindService()
    }

    override fun loadData() {
        // Each call starts its own request; nothing here waits for one reply before starting the
        // next.
        mPresenter.getTypes()
        mPresenter.getScore()
        mPresenter.checkVersion()
        mPresenter.check()
    }

    override fun bindContentRes(): Int = R.layout.fragment_index

}
