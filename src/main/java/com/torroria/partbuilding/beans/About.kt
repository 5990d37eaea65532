/*
 * Holds one nullable detail string, so a missing value stays null.
 */
package com.torroria.partbuilding.beans

data class About(val detail: String?)
