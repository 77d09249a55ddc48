// Stand-in for the analytics SDK wrapper (com.dotools.umlibrary): nothing is sent anywhere; each
// call is only logged.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun init(context: Context?) {
        Log.d(TAG, "init")
    }

    fun setDebugLog(debug: Boolean) {
        Log.d(TAG, "setDebugLog $debug")
    }

    fun submitPolicyGrant(context: Context?, granted: Boolean) {
        Log.d(TAG, "submitPolicyGrant $granted")
    }

    fun onEvent(context: Context?, event: String) {
        Log.d(TAG, "onEvent $event")
    }

    fun onEventMap(context: Context?, event: String, map: Map<String, String>?) {
        Log.d(TAG, "onEventMap $event $map")
    }

    fun onActivityResume(context: Context?) {
        Log.d(TAG, "onActivityResume $context")
    }

    fun onActivityPause(context: Context?) {
        Log.d(TAG, "onActivityPause $context")
    }

    fun onFragmentResume(context: Context?, name: String) {
        Log.d(TAG, "onFragmentResume $name")
    }
}
