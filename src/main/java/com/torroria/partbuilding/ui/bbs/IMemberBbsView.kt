/*
 * View contract for the forum screen, through which the presenter hands over the loaded forum
 * types.
 */
package com.torroria.partbuilding.ui.bbs

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.ForumType

interface IMemberBbsView : IContract.IMvpView {

    fun showTypes(forumTypes: List<ForumType>)
}
