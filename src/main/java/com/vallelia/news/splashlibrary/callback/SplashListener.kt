/*
 * The final splash outcomes; SplashLoader also uses this type to hear back from TX_Splash.
 */
package com.vallelia.news.splashlibrary.callback

/**
 * How a splash ended; a loader reports one of these once.
 */
interface SplashListener {

    fun onFailed()

    fun onClick()

    fun onSkip()

    fun onSuccess()
}
