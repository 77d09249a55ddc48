/*
 * Holds mutable library settings in one process-wide instance, created with the companion.
 * @JvmStatic lets Java code call AppConfig.getInstance().
 */
package com.vallelia.news.splashlibrary.util

/**
 * Settings of the splash library.
 */
class AppConfig private constructor() {

    /** Logs the config requests and responses. */
    var isDebug = false

    /** Where the splash config is fetched; the request time in ms is appended to it. */
    var configUrl = "https://screen.api.splash.example:421/SupportService/GetScreenSupports?time="

    companion object {
        @JvmStatic
        val instance = AppConfig()
    }
}
