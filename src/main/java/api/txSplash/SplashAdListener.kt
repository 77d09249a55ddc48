/*
 * Adapts the splash SDK's callbacks to SplashListener and keeps the last countdown tick, so a
 * skipped dismissal can be told from a finished one; a null listener receives nothing.
 */
package api.txSplash

import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.vallelia.news.splashlibrary.callback.SplashListener

/**
 * Turns the GDT splash callbacks into SplashListener calls: no ad is onFailed, a click onClick,
 * and the ad's end onSkip while its countdown still ran, else onSuccess.
 */
class SplashAdListener(private val listener: SplashListener?) : SplashADListener {

    private var remainingMillis = 0L

    override fun onADTick(millisUntilFinished: Long) {
        remainingMillis = millisUntilFinished
    }

    override fun onADClicked() {
        listener?.onClick()
    }

    override fun onADDismissed() {
        // Example: a last tick of 1200 followed by dismissal reports onSkip; a last tick of 0, or
        // no tick at all, reports onSuccess.
        if (remainingMillis > 0) {
            listener?.onSkip()
        } else {
            listener?.onSuccess()
        }
    }

    override fun onNoAD(error: AdError?) {
        listener?.onFailed()
    }
}
