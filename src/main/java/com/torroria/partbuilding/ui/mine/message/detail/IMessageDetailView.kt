/*
 * Contract letting the detail presenter read the message id and push loaded content back.
 */
package com.torroria.partbuilding.ui.mine.message.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.MessageDetail

interface IMessageDetailView : IContract.IMvpView {

    fun showDetail(news: MessageDetail?)

    fun getId(): String?

}
