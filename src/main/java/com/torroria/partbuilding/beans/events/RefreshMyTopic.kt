package com.torroria.partbuilding.beans.events

/**
 * Posted when a topic of the given forum type was posted or deleted; topic lists of that type reload.
 */
class RefreshMyTopic(val type: String?)
