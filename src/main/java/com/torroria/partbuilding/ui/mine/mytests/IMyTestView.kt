package com.torroria.partbuilding.ui.mine.mytests

import com.torroria.appcore.framework.mvp.IContract

/**
 *
 * @describe 考试列表
 *
 */
interface IMyTestView : IContract.IMvpView
