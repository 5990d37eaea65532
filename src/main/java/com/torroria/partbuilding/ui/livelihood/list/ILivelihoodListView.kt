/*
 * Lets the presenter ask its view which wish list to load.
 */
package com.torroria.partbuilding.ui.livelihood.list

import com.torroria.appcore.framework.mvp.IContract

interface ILivelihoodListView : IContract.IMvpView {

    fun getType(): Int
}
