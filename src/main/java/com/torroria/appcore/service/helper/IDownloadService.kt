/*
 * Callbacks told when a download service binding connects or disconnects.
 */
package com.torroria.appcore.service.helper

interface IDownloadService {
    /**
     * 服务绑定连接成功
     */
    fun onServiceConnected()

    /**
     * 服务连接断开
     */
    fun onServiceDisconnected()
}
