/*
 * Shows one wish's details and lets the user claim it or call its contact person. The wish id is
 * read from the launching intent in initVariable. The presenter reads it back through getWishId
 * when loadData starts the detail fetch and when a confirmed claim runs. The presenter answers
 * through showDetail, and through claimWishSuccess, which hides the claim button and posts a
 * refresh event so wish lists can reload.
 */
package com.torroria.partbuilding.ui.livelihood.detail

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.ContactUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.WishDetail
import com.torroria.partbuilding.beans.events.RefreshWishList
import com.torroria.partbuilding.utils.compileSize

import kotlinx.android.synthetic.main.activity_wish_detail.*

import org.greenrobot.eventbus.EventBus

class WishDetailActivity : AppBaseActivity<WishDetailPresenter>(), IWishDetailView {
    /**
     * This is null when the intent has no wishId extra, and it is passed on to the API unchanged.
     */
    private var wishId: String? = null
    override fun bindContentRes(): Int = R.layout.activity_wish_detail

    override fun injectPresenter(): WishDetailPresenter = WishDetailPresenter(this)

    override fun initVariable() {
        wishId = intent?.getStringExtra("wishId")
    }

    override fun initView() {
        // A claim is sent only from the dialog's positive button; the negative button just closes
        // the dialog.
        tv_claim.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.dialog_title_notice)
                    .content("是否认领心愿？")
                    .positiveText("认领")
                    .negativeText("点错了")
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .negativeColor(resources.getColor(R.color.colorAccent))
                    .onNegative { dialog, _ -> dialog.dismiss() }
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        mPresenter.claimWish()
                    }
                    .build()
                    .compileSize()
                    .show()
        }
        // Dials the number currently shown, which showDetail fills from the wish's contact phone.
        tv_phone.setOnClickListener {
            ContactUtils.makeCall(this, tv_phone.text.toString())
        }
    }

    override fun loadData() {
        mPresenter.getDetail()
    }

    override fun showDetail(wishDetail: WishDetail) {
        // The claim button is shown only for status 1; any other status, or a missing one, hides
        // it.
        if (wishDetail.status != null) {
            if (wishDetail.status == 1) {
                tv_claim.visibility = View.VISIBLE
            } else {
                tv_claim.visibility = View.GONE
            }
        } else {
            tv_claim.visibility = View.GONE
        }
        // On a null URL, toString gives the text "null", so a load is still requested.
        PicLoader.with(this).load(wishDetail.title_img_url.toString()).into(iv_cover)
        tv_title.text = wishDetail.title
        tv_content.text = wishDetail.content
        tv_contact.text = wishDetail.lxr_name
        tv_phone.text = wishDetail.lxr_phone
    }

    override fun getWishId(): String? {
        return wishId
    }

    override fun claimWishSuccess() {
        // Posting on the default bus lets any registered list screen reload; hiding the button
        // stops a second claim from this screen.
        EventBus.getDefault().post(RefreshWishList())
        tv_claim.visibility = View.GONE
    }
}
