package com.torroria.partbuilding.ui.mine.about

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.About

/**
 * View contract the about presenter uses to deliver the fetched content.
 */
interface IAboutView : IContract.IMvpView {

    fun showInfo(about: About)
}
