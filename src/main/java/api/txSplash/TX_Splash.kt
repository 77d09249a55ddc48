/*
 * Fetches a splash ad for the given slot and shows it in the given container, wrapping the
 * optional listener in SplashAdListener.
 */
package api.txSplash

import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.vallelia.news.splashlibrary.callback.SplashListener

class TX_Splash : Splash_API_TX() {

    override fun SplashTx(
        view: ViewGroup,
        adposid: String,
        listener: SplashListener?,
    ) {

        SplashAD(view.context, adposid, SplashAdListener(listener), 5000).fetchAndShowIn(view)
    }


}
