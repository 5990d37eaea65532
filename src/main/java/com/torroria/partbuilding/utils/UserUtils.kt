/*
 * Stores and reads the logged-in user, the account name and the password as entries of the
 * "partbuilding" cache through CacheTool, reopening that cache with the app context on each call.
 * The put methods write a value and then flush. The get methods wrap the lookup in try/catch, so
 * any exception becomes null.
 */
package com.torroria.partbuilding.utils

import com.torroria.appcore.cache.CacheTool
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.beans.LoginUser

/**
 * Describe: 用户信息管理
 */
class UserUtils {

    companion object {
        fun getUser(): LoginUser? {
            return try {
                // The cast to non-null LoginUser throws if the stored value is null or of another
                // type, and the catch then returns null.
                CacheTool.with(AppUtils.getContext())
                        .open("partbuilding")
                        .getSerializable("user") as LoginUser
            } catch (e: Exception) {
                null
            }
        }

        fun updateUser(user: LoginUser) {
            CacheTool.with(AppUtils.getContext())
                    .open("partbuilding")
                    .put("user", user)
                    .flush()
        }

        /**
         * Removes only the "user" entry, leaving the account and password in place; unlike the put
         * methods, no flush follows.
         */
        fun clearUser() {
            CacheTool.with(AppUtils.getContext())
                    .open("partbuilding")
                    .clear("user")
        }

        fun saveAccount(account: String) {
            CacheTool.with(AppUtils.getContext())
                    .open("partbuilding")
                    .put("account", account)
                    .flush()
        }

        fun savePwd(password: String) {
            CacheTool.with(AppUtils.getContext())
                    .open("partbuilding")
                    .put("password", password)
                    .flush()
        }

        fun getAccount(): String? {
            return try {
                CacheTool.with(AppUtils.getContext())
                        .open("partbuilding")
                        .getString("account")
            } catch (e: Exception) {
                null
            }
        }

        fun getPassword(): String? {
            return try {
                CacheTool.with(AppUtils.getContext())
                        .open("partbuilding")
                        .getString("password")
            } catch (e: Exception) {
                null
            }
        }
    }
}
