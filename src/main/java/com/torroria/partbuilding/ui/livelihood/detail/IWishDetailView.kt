/*
 * Contract the detail presenter uses to read the wish id and report a loaded detail or claim.
 */
package com.torroria.partbuilding.ui.livelihood.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.WishDetail

interface IWishDetailView : IContract.IMvpView {
    fun showDetail(wishDetail: WishDetail)
    fun getWishId(): String?
    fun claimWishSuccess()
}
