/*
 * Keeps one lazily created SnackerConfig returned by get(); the class holds no settings of its
 * own.
 */
package com.torroria.uires.configs

class SnackerConfig {

    companion object {
        private val config: SnackerConfig by lazy { SnackerConfig() }

        fun get(): SnackerConfig {
            return config
        }
    }
}
