/*
 * Shows two list pages, unclaimed and claimed wishes, in a swipeable pager with a tab strip bound
 * to it. No presenter is injected, and the activity's own variable and data hooks do nothing.
 */
package com.torroria.partbuilding.ui.livelihood

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.ui.livelihood.list.LivelihoodListFragment

import kotlinx.android.synthetic.main.activity_livelihood.*

class LivelihoodActivity : AppBaseActivity<AppBasePresenter<*>>() {
    // Titles are matched to fragments by index in getPageTitle, so both lists must keep the same
    // length and order.
    private val titles = arrayListOf("领心愿", "已认领")
    private val fragments = ArrayList<AppBaseFragment<*>>()

    // Nothing in this class assigns this, so the pager always opens on the first page.
    private var type: Int = 0

    override fun bindContentRes(): Int = R.layout.activity_livelihood

    override fun initVariable() {

    }

    override fun initView() {
        vp_content.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // The fragments are added after the adapter is attached, so notifyDataSetChanged is needed
        // for the pager to see a count of 2 before the tab strip reads it.
        fragments.add(LivelihoodListFragment.instance(LivelihoodListFragment.TYPE_UNCLAIMED))
        fragments.add(LivelihoodListFragment.instance(LivelihoodListFragment.TYPE_CLAIMED))
        vp_content.adapter?.notifyDataSetChanged()
        slt_tabs.setViewPager(vp_content)
        vp_content.currentItem = type
    }

    override fun loadData() {

    }

    override fun injectPresenter(): AppBasePresenter<*>? = null
}
