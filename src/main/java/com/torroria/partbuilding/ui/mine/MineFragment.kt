/*
 * Shows the signed-in user's profile page, with name, branch, avatar, four activity counts and a
 * notice icon, and turns taps into navigation to other screens. On every resume the fragment fills
 * the profile fields from UserUtils and asks MinePresenter for counts and notice state. The
 * presenter answers through the IMineView methods setNums and setMessageUnread. The fragment
 * registers with EventBus in initVariable and unregisters in onDestroyView. While registered,
 * wish, test and topic refresh events re-fetch the counts. Logout goes through a confirmation
 * dialog, then clears local state and opens the login screen.
 */
package com.torroria.partbuilding.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.allen.library.SuperTextView
import com.torroria.appcore.framework.app.ActivityTask
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.beans.MineActiveNums
import com.torroria.partbuilding.beans.events.RefreshMyTopic
import com.torroria.partbuilding.beans.events.RefreshTestList
import com.torroria.partbuilding.beans.events.RefreshWishList
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.ui.login.protocol.ProtocolActivity
import com.torroria.partbuilding.ui.mine.about.AboutActivity
import com.torroria.partbuilding.ui.mine.changepwd.ChangePasswordActivity
import com.torroria.partbuilding.ui.mine.message.MessageCenterActivity
import com.torroria.partbuilding.ui.mine.mytests.MyTestActivity
import com.torroria.partbuilding.ui.mine.mytopic.MyTopicActivity
import com.torroria.partbuilding.ui.mine.mywish.MyWishActivity
import com.torroria.partbuilding.ui.mine.scorerank.ScoreRankListActivity
import com.torroria.partbuilding.ui.mine.userinfo.UserInfoActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.partbuilding.utils.compileSize

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineFragment : AppBaseFragment<MinePresenter>(), IMineView {

    override fun injectPresenter(): MinePresenter = MinePresenter(this)

    override fun bindContentRes(): Int = R.layout.fragment_mine

    override fun initVariable() {
        EventBus.getDefault().register(this)
    }

    override fun initView(rootView: View?) {
        // When contentView is null, the method returns early and no click listener is attached.
        val view = contentView ?: return
        view.findViewById<SuperTextView>(R.id.stv_exit).setOnClickListener {
            // A new confirmation dialog is built on every tap of the exit row, and both buttons
            // use the accent color.
            val dialog = MaterialDialog.Builder(view.context)
                    .title(R.string.dialog_title_notice)
                    .content("是否确定退出登录？")
                    .positiveText(R.string.text_confirm)
                    .negativeText(R.string.text_cancel)
                    .positiveColor(view.resources.getColor(R.color.colorAccent))
                    .negativeColor(view.resources.getColor(R.color.colorAccent))
                    .onNegative { dialog, _ -> dialog.dismiss() }
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        // The logout request is only started here and its result is never checked,
                        // so local sign-out goes ahead even if the request fails.
                        mPresenter.loginOut()
                        // Clearing the stored user makes UserUtils.getUser() in onResume skip the
                        // profile fields from now on.
                        UserUtils.clearUser()
                        ActivityTask.getInstance().killAllActivity()
                        // The intent uses the context of the fragment's view, captured when the
                        // listener was created, rather than the fragment's activity.
                        val i = Intent(view.context, LoginActivity::class.java)
                        startActivity(i)
                    }
                    .build()
            // The dialog is passed through compileSize before it is shown.
            dialog.compileSize().show()
        }
        // The branch label doubles as the entry point to the user info screen.
        view.findViewById<TextView>(R.id.tv_department).setOnClickListener {
            val i = Intent(activity, UserInfoActivity::class.java)
            startActivity(i)
        }
        view.findViewById<LinearLayout>(R.id.ll_topic).setOnClickListener {
            // Both this row and the favorites row open MyTopicActivity; only the type constant
            // differs, TYPE_MINE here and TYPE_FAVORITE below.
            MyTopicActivity.start(activity, MyTopicActivity.TYPE_MINE)
        }
        view.findViewById<LinearLayout>(R.id.ll_favorite).setOnClickListener {
            MyTopicActivity.start(activity, MyTopicActivity.TYPE_FAVORITE)
        }
        view.findViewById<LinearLayout>(R.id.ll_wish).setOnClickListener {
            val i = Intent(activity, MyWishActivity::class.java)
            startActivity(i)
        }
        view.findViewById<LinearLayout>(R.id.ll_test).setOnClickListener {
            val i = Intent(activity, MyTestActivity::class.java)
            startActivity(i)
        }
        view.findViewById<ImageView>(R.id.iv_notice).setOnClickListener {
            // The read mark is sent and the message center is opened at once, without waiting. If
            // the request succeeds, the presenter switches the icon to its read state.
            mPresenter.updateMyNoticeRead()
            val intent = Intent(activity, MessageCenterActivity::class.java)
            // The message center opens on the notice list from this entry point.
            intent.putExtra("type", MessageCenterActivity.TYPE_MESSAGE)
            activity?.startActivity(intent)
        }
        view.findViewById<SuperTextView>(R.id.stv_score).setOnClickListener {
            val i = Intent(activity, ScoreRankListActivity::class.java)
            startActivity(i)
        }
        view.findViewById<SuperTextView>(R.id.stv_change_pwd).setOnClickListener {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            activity?.startActivity(intent)
        }
        view.findViewById<SuperTextView>(R.id.stv_about).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            activity?.startActivity(intent)
        }
        view.findViewById<SuperTextView>(R.id.stv_protoco).setOnClickListener {
            val intent = Intent(activity, ProtocolActivity::class.java)
            startActivity(intent)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // With no stored user, the name, branch and avatar keep their previous values, but counts
        // and notice state are still requested below.
        UserUtils.getUser()?.let { user ->
            contentView?.let { view ->
                view.findViewById<TextView>(R.id.tv_name).text = user.userName
                view.findViewById<TextView>(R.id.tv_department).text = "所属支部：" + user.deptName
            }
            // The default avatar icon is shown if loading fails, and a transparent placeholder is
            // shown while loading. The image is cropped to a circle.
            PicLoader.with(this)
                    .load(user.avatar.toString())
                    .error(R.drawable.icon_avatar)
                    .holder(R.color.res_colorTrans)
                    .asCircle()
                    .into(view!!.findViewById<ImageView>(R.id.avatar))
        }
        // Both requests run on every resume, so the counts and the notice icon refresh when the
        // user returns from any of the child screens.
        mPresenter.getMineActiveNums()
        mPresenter.getIsNoticeRead()
    }

    override fun loadData() {
    }

    /**
     * The presenter passes true only when the server reports 1.
     */
    override fun setMessageUnread(unRead: Boolean) {
        contentView?.let { view ->
            if (unRead)
                view.findViewById<ImageView>(R.id.iv_notice).setImageResource(R.drawable.icon_message_unread)
            else
                view.findViewById<ImageView>(R.id.iv_notice).setImageResource(R.drawable.icon_message)
        }
    }

    /**
     * Each of the four counters is shown as plain digits; for example, an article_cnt of 12 sets
     * tv_topic_no to "12".
     */
    override fun setNums(numbers: MineActiveNums) {
        contentView?.let {
            it.findViewById<TextView>(R.id.tv_topic_no).text = numbers.article_cnt.toString()
            it.findViewById<TextView>(R.id.tv_wish_no).text = numbers.dream_cnt.toString()
            it.findViewById<TextView>(R.id.tv_favorite_no).text = numbers.collection_cnt.toString()
            it.findViewById<TextView>(R.id.tv_test_no).text = numbers.exam_cnt.toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This call pairs with the register in initVariable, so the refresh handlers below stop
        // receiving events once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus picks among these three overloads by event type. Every one of them does the same
     * thing: re-fetch the counts.
     */
    @Subscribe
    fun refresh(event: RefreshWishList) {
        mPresenter.getMineActiveNums()
    }

    @Subscribe
    fun refresh(event: RefreshTestList) {
        mPresenter.getMineActiveNums()
    }

    @Subscribe
    fun refresh(event: RefreshMyTopic) {
        mPresenter.getMineActiveNums()
    }

}
