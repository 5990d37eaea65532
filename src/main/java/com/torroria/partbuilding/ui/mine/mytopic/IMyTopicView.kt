/*
 * MVP view contract that also reports which topic list type to load.
 */
package com.torroria.partbuilding.ui.mine.mytopic

import com.torroria.appcore.framework.mvp.IContract

interface IMyTopicView : IContract.IMvpView{
    fun getType(): Int
}
