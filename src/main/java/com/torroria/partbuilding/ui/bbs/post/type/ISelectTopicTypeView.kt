/*
 * Lets a presenter read the topic type code the screen starts with.
 */
package com.torroria.partbuilding.ui.bbs.post.type

import com.torroria.appcore.framework.mvp.IContract

interface ISelectTopicTypeView : IContract.IMvpView {
    fun getCurrentType(): String
}
