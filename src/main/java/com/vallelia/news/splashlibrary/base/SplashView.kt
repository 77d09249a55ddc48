/*
 * The callbacks through which the presenter tells a screen what to show: an SDK ad by name, a self
 * ad's link or download target and then its image, or an error when nothing can be shown.
 */
package com.vallelia.news.splashlibrary.base

import android.content.Context

/**
 * The screen that SplashAdPresenter shows its choice on.
 */
interface SplashView {

    /**
     * This is the Context the presenter works with; SplashLoader returns its Activity here.
     */
    val context: Context

    /** No ad can be shown; msg tells why. */
    fun onError(msg: String)

    /** Shows the ad of the named third-party SDK. */
    fun showSdkAd(name: String, showMode: Int, downloadMode: Int)

    /** The self ad opens url when clicked. */
    fun showOpenAd(url: String, index: Int, adVid: String)

    /** The self ad promotes an app: url downloads packageName. */
    fun showDownloadAd(url: String, name: String, packageName: String, icon: String, index: Int, adVid: String)

    /** Shows the self ad's image. */
    fun showSelfImage(image: String, adVid: String)
}
