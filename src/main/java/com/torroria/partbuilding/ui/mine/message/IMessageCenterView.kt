/*
 * Marker view contract for the message center screen, declaring no methods.
 */
package com.torroria.partbuilding.ui.mine.message

import com.torroria.appcore.framework.mvp.IContract

interface IMessageCenterView : IContract.IMvpView
