package com.torroria.partbuilding.ui.home.enterprise

import com.torroria.appcore.framework.mvp.IContract

/**
 * Organization list view contract; it adds nothing beyond IContract.IMvpView.
 */
interface IEnterpriseView : IContract.IMvpView
