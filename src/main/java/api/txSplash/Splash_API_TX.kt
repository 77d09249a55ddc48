/*
 * Base type for showing a splash ad: a subclass fills the given container for adposid and reports
 * to a nullable listener.
 */
package api.txSplash

import android.view.ViewGroup
import com.vallelia.news.splashlibrary.callback.SplashListener

/**
 * Shows a GDT splash ad in view and reports its end to listener.
 */
abstract class Splash_API_TX {

    abstract fun SplashTx(view: ViewGroup, adposid: String, listener: SplashListener?)
}
