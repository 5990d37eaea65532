/*
 * Gives one entry point to the shared toast and snacker configuration singletons.
 */
package com.torroria.uires.configs

/**
 * 通用UI初始化配置集合,集成各个通用Ui的默认配置与初始化
 */
class CommonUiConfigs {

    companion object {
        fun toast(): ToastConfig {
            return ToastConfig.get()
        }

        fun snacker(): SnackerConfig {
            return SnackerConfig.get()
        }
    }
}
