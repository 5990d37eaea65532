package com.torroria.partbuilding.beans.events

/**
 * Posted when a test was submitted; test lists reload.
 */
class RefreshTestList
