/*
 * Subclass of the JPush message receiver; custom messages are passed straight to the base class
 * with no handling of their own.
 */
package com.torroria.partbuilding.jpush

import android.content.Context

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver

class JPushReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

}
