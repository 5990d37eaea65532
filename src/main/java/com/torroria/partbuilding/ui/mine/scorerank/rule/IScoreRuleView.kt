/*
 * Contract for a screen that receives the loaded score rule to display.
 */
package com.torroria.partbuilding.ui.mine.scorerank.rule

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.ScoreRule

interface IScoreRuleView : IContract.IMvpView {
    fun showRule(rule: ScoreRule)
}
