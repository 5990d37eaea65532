/*
 * View contract the presenter uses to hand the user's own rank entry to this screen.
 */
package com.torroria.partbuilding.ui.mine.scorerank

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.PointRank

interface IScoreRankListView : IContract.IMvpView {
    fun setMyScore(data: PointRank)
}
