/*
 * Relaunches SplashActivity when the app comes back to the foreground after staying in the
 * background longer than a configured interval. onStop records when the app went to the
 * background. Every onStart except the first calls showSplashIfNeeded. That method reads the
 * interval from SplashConfig, compares it with the elapsed time, and checks the last segment of
 * currentActivity against the ignore list. currentActivity is only known through
 * setCurrentActivity, so it must be set from outside, or no splash is shown.
 */
package com.vallelia.barrage

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vallelia.news.splashlibrary.config.SplashConfig

/**
 * 检测App是前台还是后台
 */
class ProcessLifecycleObserver(private val application: BarrageAPP) : DefaultLifecycleObserver {

    /**
     * Stays 0 until the first onStop, and that stop happens before any later onStart can read it.
     */
    private var lastStopTime: Long = 0// 上次进入后台的时间
    private var currentActivity: String? = null
    private var isFirstLaunch = true// 是否第一次启动APP
    private var ignoredActivities: Array<String> = arrayOf("SplashFlashActivity") // 黑名单，哪些页面不启动开屏页，修改这里
    private var adIntervalSeconds = 1// 启动开屏的间隔时间秒

    fun setIgnoredActivities(activities: Array<String>) {
        ignoredActivities = activities
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    /**
     * 在onResume之后
     */
    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    /**
     * 即将进入前台
     */
    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        // The first start is the cold launch, which gets no splash from here, and later starts are
        // returns from the background.
        if (isFirstLaunch) {
            isFirstLaunch = false
        } else {
            this.showSplashIfNeeded()
        }
        Log.e("AppObserver", "onStart")
    }

    /**
     * 进入后台
     */
    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        lastStopTime = System.currentTimeMillis()
    }

    fun setCurrentActivity(activity: String?) {
        this.currentActivity = activity
    }

    private fun showSplashIfNeeded() {
        try {
            adIntervalSeconds = SplashConfig.getAdInterval(application)
            val elapsedMillis = System.currentTimeMillis() - lastStopTime
            val seconds = elapsedMillis / 1000
            // Integer division truncates: with an interval of 3 and 3900 ms away, seconds is 3,
            // and 3 <= 3 gives no splash; an interval of 0 or below turns the splash off.
            if (seconds <= adIntervalSeconds || adIntervalSeconds <= 0) {
                return
            }
            if (currentActivity.isNullOrEmpty()) return
            var split = currentActivity?.split(".")
            var isIgnored = false

            // 取完整类名的最后一段作为页面名
            var activityName = split?.let {
                // For "com.app.MainActivity" the result is "MainActivity"; a name without dots is
                // used as it is.
                if (it.isNotEmpty()) {
                    if (it.size > 1) {
                        return@let it[it.size - 1]
                    }
                    return@let it[0]
                }
                return@let null
            }

            if (activityName != null) {
                for (ignoredActivityName in ignoredActivities) {
                    if (activityName == ignoredActivityName) {
                        isIgnored = true
                        break
                    }
                }

                if (!isIgnored) {
                    val intent = Intent(application, SplashActivity::class.java)
                    // The activity is started from the application context, not from an activity,
                    // so Android requires NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Only the else branch of onStart reaches this method, and that branch runs
                    // after the flag is cleared, so this always passes false.
                    intent.putExtra("isIcon", isFirstLaunch)
                    application.startActivity(intent)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
