/*
 * Lets the pre-test presenter read the test id and push back the loaded TestInfo.
 */
package com.torroria.partbuilding.ui.onlinetest.testing

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.TestInfo

interface ITestingView : IContract.IMvpView {
    fun getTestId(): String?
    fun setTestResult(data: TestInfo)
}
