/*
 * Lets the result presenter read the test id and push back the loaded TestInfo.
 */
package com.torroria.partbuilding.ui.onlinetest.result

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.TestInfo

interface ITestResultView : IContract.IMvpView {
    fun getTestId(): String?
    fun setTestResult(data: TestInfo)
}
