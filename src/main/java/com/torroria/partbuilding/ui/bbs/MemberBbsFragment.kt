/*
 * Shows the forum as swipeable pages, one list fragment per forum type, under a tab strip.
 * initView installs an adapter that reads the fragments and titles lists on demand. Both lists
 * stay empty until the presenter delivers the types through showTypes. That method refills both
 * lists in step, refreshes the adapter and rebinds the tab strip. The selected tab's title is
 * enlarged to 18 while the others are set to 15.
 */
package com.torroria.partbuilding.ui.bbs

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.beans.ForumType
import com.torroria.partbuilding.ui.bbs.list.BbsListFragment
import com.torroria.partbuilding.ui.bbs.post.BbsPostActivity
import kotlinx.android.synthetic.main.fragment_bbs.view.*

class MemberBbsFragment : AppBaseFragment<MemberBbsPresenter>(), IMemberBbsView {

    // Pages and titles share indexes: showTypes fills them together, so position n pairs title n
    // with page n.
    val fragments = ArrayList<AppBaseFragment<*>>()
    val titles = ArrayList<String>()

    override fun bindContentRes(): Int {
        return R.layout.fragment_bbs
    }

    override fun initVariable() {

    }

    override fun initView(rootView: View?) {
        rootView?.apply {
            vp_content.adapter = object : FragmentPagerAdapter(childFragmentManager) {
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
            vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Sets every title to 15 first, then enlarges only the newly selected one.
                    rootView.stl_classes.textsize = 15f
                    rootView.stl_classes.getTitleView(position).textSize = 18f
                }
            })
        }
    }

    override fun injectPresenter(): MemberBbsPresenter {
        return MemberBbsPresenter(this)
    }

    override fun loadData() {
        // Results come back through showTypes, which the presenter calls.
        mPresenter.loadTypes()
    }

    override fun showTypes(forumTypes: List<ForumType>) {
        titles.clear()
        fragments.clear()
        forumTypes.forEach {
            // A null type name becomes the text "null" here rather than being skipped.
            titles.add(it.forum_type_name.toString())
            fragments.add(BbsListFragment.instance(it.forum_type))
        }
        contentView?.apply {
            vp_content.adapter?.notifyDataSetChanged()
            // Rebinding after the adapter changes lets the strip build one title per new page.
            stl_classes.setViewPager(vp_content)
            vp_content.currentItem = 0
            // An empty list leaves no title view at index 0.
            if (forumTypes.isNotEmpty()) stl_classes.getTitleView(0).textSize = 18f
            // Keeps every page alive; with 3 types the limit is 3, so no list is destroyed while
            // swiping.
            vp_content.offscreenPageLimit = forumTypes.size

            // This listener is set only here, so the post button gets it only after the types have
            // loaded.
            iv_post.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, BbsPostActivity::class.java)
                    activity?.startActivity(intent)
                }
            })
        }
    }

}
