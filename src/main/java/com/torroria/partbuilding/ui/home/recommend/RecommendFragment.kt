/*
 * Shows the recommend tab: a refreshable news list whose adapter and refresh listener come from
 * RecommendPresenter. An inflated header above the list holds the banner carousel, the rolling
 * announcements and three shortcut entries. The header exists only after initView, and every
 * method that touches header widgets goes through it with safe calls, so such calls do nothing
 * before then. Banner playback is paused and resumed from visibility changes and from
 * changeAutoPlay. loadData starts loading by triggering the list's automatic refresh, and banner
 * and announcement data arrive through the IRecommendView methods.
 */
package com.torroria.partbuilding.ui.home.recommend

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.Banner
import com.torroria.partbuilding.beans.RecommendNews
import com.torroria.partbuilding.ui.home.enterprise.EnterpriseActivity
import com.torroria.partbuilding.ui.home.newsdetail.NewsDetailActivity
import com.torroria.partbuilding.ui.home.organization.OrganizationActivity
import com.torroria.partbuilding.ui.livelihood.LivelihoodActivity
import com.torroria.partbuilding.ui.mine.message.MessageCenterActivity
import com.torroria.uires.widget.RollingView
import com.torroria.uires.widget.gallery.GalleryPageAdapter
import com.torroria.uires.widget.gallery.GalleryPager
import com.torroria.uires.widget.gallery.IPagerItem
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView

class RecommendFragment : AppBaseRefreshFragment<RecommendPresenter>(), IRecommendView {

    /**
     * Null until initView inflates it, so the visibility, auto-play and data methods are no-ops
     * before that point.
     */
    private var header: View? = null

    /**
     * The pager's onResume and onPause follow the visibility hint, so the carousel runs only while
     * the fragment is visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            header?.run {
                (findViewById<GalleryPager>(R.id.bannerPager))?.onResume()
            }
        } else {
            header?.run {
                (findViewById<GalleryPager>(R.id.bannerPager))?.onPause()
            }
        }
    }

    /**
     * Applies the same resume and pause switch as setUserVisibleHint, but callers decide directly
     * whether the pager runs.
     */
    fun changeAutoPlay(play: Boolean) {
        if (play) {
            header?.run {
                (findViewById<GalleryPager>(R.id.bannerPager))?.onResume()
            }
        } else {
            header?.run {
                (findViewById<GalleryPager>(R.id.bannerPager))?.onPause()
            }
        }
    }

    override fun setAnnounce(announces: List<Announce>) {
        header?.run {
            findViewById<RollingView>(R.id.roll_announce)?.reFreshData(announces)
        }
    }

    /**
     * Each call builds a new GalleryPageAdapter over the given banners and binds it to
     * bannerPager. Adding the pager as a lifecycle observer lets it follow the fragment's
     * lifecycle.
     */
    override fun setBanner(banners: List<Banner>) {
        header?.run {
            val adapter = GalleryPageAdapter(banners, true)
            adapter.bindPager(findViewById(R.id.bannerPager))
            lifecycle.addObserver(findViewById<GalleryPager>(R.id.bannerPager))
            adapter.setOnPageClickListener(object : GalleryPageAdapter.PageItemClickListener {
                override fun onClick(item: IPagerItem) {
                    (item as? Banner)?.run {
                        val intent = Intent(activity, NewsDetailActivity::class.java)
                        intent.putExtra("id", this.banner_id)
                        intent.putExtra("isBanner", true)
                        activity?.startActivity(intent)
                    }
                }
            })
        }
    }

    override fun bindRefresh(): RefreshRecyclerView? {
        // Requires the fragment's view to exist, because view!! throws when it is null.
        return view!!.findViewById<RefreshRecyclerView>(R.id.rrv_news)
    }

    override fun injectPresenter(): RecommendPresenter = RecommendPresenter(this)

    override fun bindContentRes(): Int = R.layout.fragment_recommend

    override fun initView(contentView: View?) {
        contentView?.run {
            findViewById<RefreshRecyclerView>(R.id.rrv_news).run {
                setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)
                setLayoutManager(LinearLayoutManager(activity))
                setAdapter(mPresenter.topicAdapter)
            }
            // Inflated without a parent, then added as the adapter's header after the adapter is
            // set, so it scrolls together with the news rows.
            header = layoutInflater.inflate(R.layout.header_recommend_news, null)
            mPresenter.topicAdapter.addHeaderView(header)
            // Posted so it runs after layout, when measuredWidth is known. The pager height
            // becomes 60% of its width; for example, 1080 px wide gives (1080 * 0.6).toInt() = 648
            // px.
            header?.post {
                header?.run {
                    val width = this.findViewById<GalleryPager>(R.id.bannerPager).measuredWidth
                    this.findViewById<GalleryPager>(R.id.bannerPager).layoutParams.height = (width * 0.6).toInt()
                }
            }
            mPresenter.topicAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    (adapter!!.data[position] as? RecommendNews)?.run {
                        val intent = Intent(activity, NewsDetailActivity::class.java)
                        intent.putExtra("id", this.info_id)
                        activity?.startActivity(intent)
                    }
                }
            }
            header?.run {
                this.findViewById<TextView>(R.id.tv_people).setOnClickListener {
                    val intent = Intent(activity, LivelihoodActivity::class.java)
                    activity?.startActivity(intent)
                }
                this.findViewById<TextView>(R.id.tv_organization).setOnClickListener {
                    val intent = Intent(activity, OrganizationActivity::class.java)
                    activity?.startActivity(intent)
                }
                this.findViewById<TextView>(R.id.tv_enterprise).setOnClickListener {
                    val intent = Intent(activity, EnterpriseActivity::class.java)
                    activity?.startActivity(intent)
                }
                this.findViewById<RollingView>(R.id.roll_announce).setOnClickListener {
                    val intent = Intent(activity, MessageCenterActivity::class.java)
                    // The type picks which message list the message center opens.
                    intent.putExtra("type", MessageCenterActivity.TYPE_ANNOUNCE)
                    activity?.startActivity(intent)
                }
            }
        }
    }

    override fun loadData() {
        // Uses view!!, so it needs the view created. autoRefresh starts loading through the
        // refresh listener set in initView.
        view!!.findViewById<RefreshRecyclerView>(R.id.rrv_news).autoRefresh()
    }

    override fun initVariable() {
    }
}
