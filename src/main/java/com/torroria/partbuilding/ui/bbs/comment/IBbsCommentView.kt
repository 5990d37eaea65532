/*
 * Contract through which the comment presenter reads input and reports success.
 */
package com.torroria.partbuilding.ui.bbs.comment

import com.torroria.appcore.framework.mvp.IContract

interface IBbsCommentView : IContract.IMvpView {

    fun getForumId(): String?

    fun getContent(): String?

    fun commentSuccess()
}
