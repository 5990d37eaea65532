/*
 * Gson-mapped response envelope adapting errorCode, errorInfo and the JSON field data to IApiData.
 */
package com.torroria.partbuilding.api

import com.google.gson.annotations.SerializedName
import com.torroria.rxpanda.RxPanda
import com.torroria.rxpanda.entity.IApiData

data class ApiData<T>(
        val errorCode: Long,
        val errorInfo: String?,
        @SerializedName(value = "data")
        val response: T
) : IApiData<T> {

    override fun getCode(): Long {
        return errorCode
    }

    override fun getMsg(): String {
        // A null errorInfo is reported as an empty message.
        return errorInfo ?: ""
    }

    override fun getData(): T {
        return response
    }

    override fun isSuccess(): Boolean {
        // Success is decided by comparing with RxPanda's global success code.
        return errorCode == RxPanda.globalConfig().getApiSuccessCode()
    }
}
