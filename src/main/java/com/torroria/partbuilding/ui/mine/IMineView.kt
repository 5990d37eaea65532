/*
 * Contract that MinePresenter uses to push activity counts and notice state back to MineFragment.
 */
package com.torroria.partbuilding.ui.mine

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.MineActiveNums

interface IMineView : IContract.IMvpView {

    fun setNums(numbers: MineActiveNums)

    fun setMessageUnread(unRead: Boolean)
}
