/*
 * Stores the config JSON. update writes through to preferences with commit and refreshes the
 * memory copy. getConfigJson reads preferences only while that copy is empty, and clear empties
 * only the copy. create builds instances from the application context, so holding one does not
 * keep an Activity alive.
 */
package com.vallelia.news.splashlibrary.util

import android.content.Context

/**
 * Keeps the last good splash config: in the preferences file [path] under [key], with a copy in
 * memory. [defaultJson] is returned while nothing is stored.
 */
class SplashManager private constructor(
    context: Context,
    private val key: String,
    private val defaultJson: String?,
    path: String
) {

    private val prefs = context.getSharedPreferences(path, Context.MODE_PRIVATE)
    private var cached: String? = null

    fun update(json: String) {
        prefs.edit().putString(key, json).commit()
        cached = json
    }

    fun getConfigJson(): String? {
        if (cached == null) {
            // With nothing stored, this yields defaultJson and caches it. If defaultJson is null
            // too, cached stays null and the next call reads preferences again.
            cached = prefs.getString(key, defaultJson)
        }
        return cached
    }

    /** Drops the copy in memory; the stored config stays for the next launch. */
    fun clear() {
        cached = null
    }

    companion object factory {
        const val defaultKey = "splash_config_json"
        const val defaultPath = "splash_manager"

        fun create(context: Context, key: String, defaultJson: String?, path: String): SplashManager =
            SplashManager(context.applicationContext, key, defaultJson, path)
    }
}
