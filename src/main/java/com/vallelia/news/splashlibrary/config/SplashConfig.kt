/*
 * Reads and writes three ints in the private preferences file splash_config. Defaults stand in
 * until a value is saved: -1 for the version and the interval, 0 for the index.
 */
package com.vallelia.news.splashlibrary.config

import android.content.Context

/**
 * Values the splash keeps between launches: the version seen first, the rotation index of the
 * config entries and the background interval.
 */
object SplashConfig {

    private const val PREFS = "splash_config"
    private const val KEY_VERSION = "version"
    private const val KEY_AD_INDEX = "ad_index"
    private const val KEY_INTERVAL = "splash_interval"

    /**
     * The file is looked up on every call; the platform caches SharedPreferences by name, so
     * repeated calls share one instance.
     */
    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** -1 while no version is saved. */
    fun savedVersion(context: Context): Int = prefs(context).getInt(KEY_VERSION, -1)

    fun saveVersion(context: Context, version: Int) {
        // commit writes synchronously, so the value is on disk when this returns, at the cost of
        // blocking the calling thread.
        prefs(context).edit().putInt(KEY_VERSION, version).commit()
    }

    /**
     * The default is 0, so rotation starts at the first config entry until an index is saved.
     */
    fun adIndex(context: Context): Int = prefs(context).getInt(KEY_AD_INDEX, 0)

    fun saveAdIndex(context: Context, index: Int) {
        prefs(context).edit().putInt(KEY_AD_INDEX, index).commit()
    }

    fun saveSplashInterval(context: Context, seconds: Int) {
        prefs(context).edit().putInt(KEY_INTERVAL, seconds).commit()
    }

    /** Seconds in the background before a return shows the splash; -1 (off) until a config says. */
    fun getAdInterval(context: Context): Int = prefs(context).getInt(KEY_INTERVAL, -1)
}
