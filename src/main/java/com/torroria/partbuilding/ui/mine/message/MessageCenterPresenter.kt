/*
 * Presenter for the message center, adding nothing to its base class.
 */
package com.torroria.partbuilding.ui.mine.message

import com.torroria.partbuilding.base.AppBasePresenter

class MessageCenterPresenter(view: IMessageCenterView) : AppBasePresenter<IMessageCenterView>(view)
