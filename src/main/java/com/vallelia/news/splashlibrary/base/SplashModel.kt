/*
 * An abstract source of the splash config. fetchConfig reports the server's raw JSON or an error
 * message through SplashCallback. saveConfig and loadConfig keep the last good JSON between
 * fetches, and clearCache and cancelRequests let go of held state and running requests.
 */
package com.vallelia.news.splashlibrary.base

import android.content.Context
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.SplashCallback

/**
 * Fetches the splash config and keeps the last good one.
 */
abstract class SplashModel {

    abstract fun fetchConfig(
        context: Context,
        url: String,
        channel: String,
        packageName: String,
        version: String,
        callback: SplashCallback
    )

    abstract fun cancelRequests()

    /** Stores json as the last good config; false when nothing was stored. */
    abstract fun saveConfig(context: Context, json: String): Boolean

    /** The stored config, or null when none is stored or it does not parse. */
    abstract fun loadConfig(context: Context): BeanResponse?

    abstract fun clearCache()
}
