/*
 * Wraps a single nullable rankrule string as a data class value.
 */
package com.torroria.partbuilding.beans

data class ScoreRule(val rankrule: String?)
