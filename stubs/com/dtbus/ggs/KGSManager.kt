// Stand-in for the remote switch service SDK (com.dtbus.ggs): no server is asked. A switch is on
// when the app's "kgs_switches" preferences say so (default off); initSwitchState just reports
// success to its listener.
package com.dtbus.ggs

import android.content.Context

class KGSManager(context: Context, pkg: String?, channel: String?, versionCode: Int) {

    interface Listener {
        fun onSucess()
        fun onResult()
        fun onFailure()
    }

    fun initSwitchState(listener: Listener) {
        listener.onSucess()
        listener.onResult()
    }

    companion object {
        private const val PREFS = "kgs_switches"

        /** Key of the app-wall switch. */
        fun getGJX(): String = "gjx"

        fun getKGStatus(key: String, ctx: Context): Boolean =
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)

        /** Turns a switch on or off, as the remote service would. */
        fun setKGStatus(key: String, ctx: Context, on: Boolean) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, on).apply()
        }
    }
}
