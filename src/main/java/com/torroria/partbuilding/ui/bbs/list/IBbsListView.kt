/*
 * Lets the presenter ask the list screen which forum type to load.
 */
package com.torroria.partbuilding.ui.bbs.list

import com.torroria.appcore.framework.mvp.IContract

interface IBbsListView : IContract.IMvpView {

    fun getType(): String?

}
