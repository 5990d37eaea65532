/*
 * Empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.torroria.partbuilding.jpush

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
