/*
 * The contract that SplashLoader drives: attach a SplashView, then requestAds, then retry after an
 * SDK fails, and detach when the splash ends.
 */
package com.vallelia.news.splashlibrary.base

/**
 * What a splash loader asks of its presenter: attach the view, fetch and show, try the next ad,
 * and let go of the request.
 */
abstract class BasePresenter {

    abstract fun attachView(viewBase: SplashView)

    abstract fun requestAds()

    abstract fun retry()

    abstract fun detach()
}
