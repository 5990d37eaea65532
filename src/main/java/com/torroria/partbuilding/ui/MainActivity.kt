/*
 * Hosts four bottom tabs and swaps the matching fragment into fl_container when a tab is tapped.
 * initVariable fills the tab and fragment lists in the same order, because a tab's position is
 * used directly as an index into fragments. initView reads both lists, so it depends on
 * initVariable having filled them, and it shows the first fragment. Pressing back opens a
 * confirmation dialog instead of leaving at once.
 */
package com.torroria.partbuilding.ui

import android.support.v4.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.TabEntity
import com.torroria.partbuilding.ui.bbs.MemberBbsFragment
import com.torroria.partbuilding.ui.home.IndexFragment
import com.torroria.partbuilding.ui.mine.MineFragment
import com.torroria.partbuilding.ui.onlinetest.OnlineTestFragment
import com.torroria.partbuilding.utils.compileSize
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppBaseActivity<AppBasePresenter<*>>() {
    // Fragment now shown in fl_container; it is null until initView shows the first one.
    private var currentFragment: Fragment? = null
    private val tabs = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<AppBaseFragment<*>>()

    override fun bindContentRes(): Int = R.layout.activity_main

    override fun initVariable() {
        // Tab order must match the fragment order below: tapping position n shows fragments[n].
        tabs.add(TabEntity(R.drawable.icon_home_unselected, R.drawable.icon_home_selected, "首页"))
        tabs.add(TabEntity(R.drawable.icon_test_unselected, R.drawable.icon_test_selected, "在线考试"))
        tabs.add(TabEntity(R.drawable.icon_sbs_unselected, R.drawable.icon_sbs_selected, "党员论坛"))
        tabs.add(TabEntity(R.drawable.icon_mine_unselected, R.drawable.icon_mine_selected, "我的"))

        fragments.add(IndexFragment())
        fragments.add(OnlineTestFragment())
        fragments.add(MemberBbsFragment())
        fragments.add(MineFragment())
    }

    override fun initView() {
        ctl_navigation.setTabData(tabs)
        ctl_navigation.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A new selection and a reselection do the same thing, so both go through
                // onTabReselect.
                onTabReselect(position)
            }

            override fun onTabReselect(position: Int) {//切换Fragment
                // The returned fragment is stored and passed back as the previous fragment on the
                // next switch.
                currentFragment = switchFragment(R.id.fl_container, currentFragment, fragments[position])
            }
        })
        // Shows the first tab's fragment at start; currentFragment is still null here, so there is
        // no previous fragment.
        currentFragment = switchFragment(R.id.fl_container, currentFragment, fragments[0])
    }

    override fun injectPresenter(): AppBasePresenter<*>? {
        // There is no presenter because this screen loads nothing itself.
        return null
    }

    override fun loadData() {

    }

    override fun onBackPressed() {
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.dialog_title_notice)
                .content("是否结束应用？")
                .positiveText("结束")
                .negativeText(R.string.text_cancel)
                .positiveColor(resources.getColor(R.color.colorAccent))
                .negativeColor(resources.getColor(R.color.colorAccent))
                .onNegative { dialog, _ -> dialog.dismiss() }
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // Only the positive button reaches the default back handling; the negative
                    // button just dismisses the dialog and stays on this screen.
                    super.onBackPressed()
                }
                .build()
        dialog.compileSize().show()
    }
}
