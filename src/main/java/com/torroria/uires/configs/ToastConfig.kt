/*
 * Holds a single lazily created ToastConfig that every get() call returns.
 */
package com.torroria.uires.configs

class ToastConfig {

    companion object {
        const val COLOR_NULL: Int = -1

        private val config: ToastConfig by lazy { ToastConfig() }

        fun get(): ToastConfig {
            return config
        }
    }


}
