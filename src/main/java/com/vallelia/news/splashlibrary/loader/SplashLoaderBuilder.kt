/*
 * A fluent builder: each setter stores a value and returns the builder, and build hands the values
 * to SplashLoader's internal constructor. The defaults are an empty position id, enabled, and no
 * listener. setAppId and setCodeId accept their values and drop them.
 */
package com.vallelia.news.splashlibrary.loader

import android.app.Activity
import android.view.ViewGroup
import com.vallelia.news.splashlibrary.callback.SplashListener

/**
 * Collects what a [SplashLoader] needs: the container to show in, the GDT position and the listener.
 */
class SplashLoaderBuilder(private val activity: Activity) {

    private var container: ViewGroup? = null
    /**
     * Empty by default, and build does not check it, so TX_Splash gets an empty position unless
     * setPositionId was called.
     */
    private var positionId = ""
    private var enabled = true
    private var listener: SplashListener? = null

    fun setContainer(container: ViewGroup): SplashLoaderBuilder {
        this.container = container
        return this
    }

    /** The GDT splash position. */
    fun setPositionId(positionId: String): SplashLoaderBuilder {
        this.positionId = positionId
        return this
    }

    /** Not kept: the ad SDKs get their ids when AdInitializer initialises them. */
    fun setAppId(appId: String): SplashLoaderBuilder = this

    /** Not kept: the GDT splash, the only SDK ad shown, needs only the position. */
    fun setCodeId(codeId: String): SplashLoaderBuilder = this

    /** A disabled loader reports onFailed at once. */
    fun setEnabled(enabled: Boolean): SplashLoaderBuilder {
        this.enabled = enabled
        return this
    }

    fun setListener(listener: SplashListener): SplashLoaderBuilder {
        this.listener = listener
        return this
    }

    /**
     * setContainer must come first; a missing container makes the !! throw here.
     */
    fun build(): SplashLoader = SplashLoader(activity, container!!, positionId, enabled, listener)
}
