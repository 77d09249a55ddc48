/*
 * Receives the result of one config fetch: the raw JSON on success, or an error message.
 */
package com.vallelia.news.splashlibrary.callback

/**
 * Result of a config fetch.
 */
interface SplashCallback {

    fun onSuccess(responseJson: String)

    fun onFailure(errMsg: String)
}
