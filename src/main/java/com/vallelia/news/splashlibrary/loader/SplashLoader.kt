/*
 * Drives one splash: load asks the presenter for ads, and the presenter answers through the
 * SplashView methods. Only the SDK named "GDT" is shown; any other name, or a TX_Splash failure,
 * calls presenter.retry so the next candidate is tried. For a self ad, showOpenAd or
 * showDownloadAd records the link, and showSelfImage fills the container with the image. That
 * image ends the splash after SELF_AD_MILLIS or on a click. Every outcome goes through end, which
 * lets only the first one reach the listener and detaches the presenter.
 */
package com.vallelia.news.splashlibrary.loader

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import api.txSplash.TX_Splash
import com.bumptech.glide.Glide
import com.vallelia.news.splashlibrary.base.SplashView
import com.vallelia.news.splashlibrary.callback.SplashListener
import com.vallelia.news.splashlibrary.presenter.SplashAdPresenter

/**
 * Shows the splash that SplashAdPresenter picks in the container: a GDT ad through TX_Splash, or
 * the self ad's image, which opens its link when clicked. An SDK this loader lacks, or one that
 * fails, makes the presenter try the next one. The listener hears of one outcome only.
 */
class SplashLoader internal constructor(
    private val activity: Activity,
    private val container: ViewGroup,
    private val positionId: String,
    private val enabled: Boolean,
    private val listener: SplashListener?
) : SplashView {

    private val presenter = SplashAdPresenter()
    /**
     * This is a main-looper handler for the self ad's timeout. The posted runnable is never
     * removed, so it relies on ended to do nothing once the splash is over.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var link: String? = null
    /**
     * Set by the first end call; later outcomes, such as the self ad's timer firing after a click,
     * are dropped.
     */
    private var ended = false

    override val context: Context
        get() = activity

    fun load() {
        // A disabled loader reports onFailed through onError and never asks the presenter for ads.
        if (!enabled) {
            onError("Splash disabled")
            return
        }
        // The view must be attached before the request, because the presenter reports its choice
        // through it.
        presenter.attachView(this)
        presenter.requestAds()
    }

    override fun onError(msg: String) {
        Log.e("DOSPLASH", msg)
        end { it.onFailed() }
    }

    override fun showSdkAd(name: String, showMode: Int, downloadMode: Int) {
        // Only "GDT" can be shown here; for any other name, retry makes the presenter try its next
        // candidate.
        if (name != "GDT") {
            presenter.retry()
            return
        }
        // TX_Splash reports through a listener of its own. Its failure is not a final outcome but
        // a retry, while a click, a skip or a success ends the splash.
        TX_Splash().SplashTx(container, positionId, object : SplashListener {
            override fun onFailed() {
                presenter.retry()
            }

            override fun onClick() {
                end { it.onClick() }
            }

            override fun onSkip() {
                end { it.onSkip() }
            }

            override fun onSuccess() {
                end { it.onSuccess() }
            }
        })
    }

    override fun showOpenAd(url: String, index: Int, adVid: String) {
        // The URL is only stored here; the image's click handler opens it.
        link = url
    }

    override fun showDownloadAd(url: String, name: String, packageName: String, icon: String, index: Int, adVid: String) {
        // A download ad's url is stored just like an open ad's, so a click hands it to ACTION_VIEW
        // rather than downloading packageName here.
        link = url
    }

    override fun showSelfImage(image: String, adVid: String) {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setOnClickListener {
            // The link is read at click time, so one stored after the image went up still counts.
            // With no link, the click only ends the splash.
            val url = link
            // The !ended check keeps a click that comes after the timeout from opening the link.
            if (!ended && url != null) {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    Log.e("DOSPLASH", "No app opens $url")
                }
            }
            end { it.onClick() }
        }
        // Earlier children of the container are removed so that the image fills it alone.
        container.removeAllViews()
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(activity).load(image).into(imageView)
        // After 3000 ms the splash ends as a success, unless a click or another outcome already
        // ended it.
        handler.postDelayed({ end { it.onSuccess() } }, SELF_AD_MILLIS)
    }

    /**
     * This is the single exit: the first call wins, detaches the presenter and passes the listener
     * to report. With a null listener the splash still ends, silently.
     */
    private fun end(report: (SplashListener) -> Unit) {
        if (ended) return
        ended = true
        presenter.detach()
        listener?.let(report)
    }

    companion object {
        /** How long the self ad stays before the splash ends. */
        const val SELF_AD_MILLIS = 3000L
    }
}
