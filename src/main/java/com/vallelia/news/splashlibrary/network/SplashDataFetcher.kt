package com.vallelia.news.splashlibrary.network

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.SplashCallback
import com.vallelia.news.splashlibrary.base.SplashModel
import com.vallelia.news.splashlibrary.util.AppConfig
import com.vallelia.news.splashlibrary.util.SignUtil
import com.vallelia.news.splashlibrary.util.SplashManager
import okhttp3.OkHttpClient
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

class SplashDataFetcher : SplashModel() {

    private val tag = "SplashResponse"

    override fun fetchConfig(
        context: Context,
        url: String,
        channel: String,
        packageName: String,
        version: String,
        callback: SplashCallback
    ) {
        try {
            val builder = OkHttpClient.Builder()
            // Connect, read and write are each limited to 4 s.
            builder.readTimeout(4, TimeUnit.SECONDS)
            builder.connectTimeout(4, TimeUnit.SECONDS)
            builder.writeTimeout(4, TimeUnit.SECONDS)
            if (AppConfig.instance.isDebug) {
                Log.e(
                    "DOSPLASH",
                    "channel:" + channel + " version:" + version + " packageName:" + packageName
                )
                val logging =
                    a.e.a.i.a_2("DOSPLASH")
                logging.a(a.e.a.i.a_2.a_3.BODY)
                logging.a(java.util.logging.Level.INFO)
                //log拦截器，请求和响应的所有数据都在这里打印
                builder.addInterceptor(logging)
            }
            // Seconds, not milliseconds; this one reading is both signed and sent as appTime, so
            // the two always match.
            val timeStamp = System.currentTimeMillis() / 1000
            val sign = SignUtil.sign("YOUR_APP_ID", "YOUR_APP_SECRET", timeStamp)
            // The current time in ms is appended to url so every request URL differs; the tag lets
            // cancelRequests cancel it.
            a.e.a.a_2
                .b<String>(url + System.currentTimeMillis())
                .a(tag as Any)
                .a(a.e.a.c.b_2.NO_CACHE)
                .a(0)
                .a(true)

                .a("appId", "YOUR_APP_ID", *BooleanArray(0)) // 核心参数
                .a("appSign", sign, *BooleanArray(0)) // 核心参数
                .a("appTime", timeStamp.toString(), *BooleanArray(0)) // 核心参数

                .a("channel", channel, *BooleanArray(0))

                .a("packageName", packageName, *BooleanArray(0))
                .a("version", version, *BooleanArray(0))// app 版本，传入当前 app 版本号
                .a(builder.build())
                .a(FetchCallback(callback))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            callback.onFailure("UnsupportedEncodingException:msg=" + e.message)
        }
    }


    /**
     * Cancels by the same tag set in fetchConfig.
     */
    override fun cancelRequests() {
        a.e.a.a_2.i().a(tag as Any)
    }

    override fun saveConfig(context: Context, json: String): Boolean {
        try {
            // Created on first save or load and then reused; both paths use the default key and
            // path, so they write and read the same store.
            if (splashManager == null) {
                splashManager = SplashManager.factory.create(
                    context, SplashManager.factory.defaultKey, null, SplashManager.factory.defaultPath
                )
            }
            splashManager!!.update(json)
        } catch (e: Exception) {
            e.printStackTrace()
            // false tells the caller nothing was stored; the exception is only printed.
            return false
        }
        return true
    }

    override fun loadConfig(context: Context): BeanResponse? {
        if (splashManager == null) {
            splashManager = SplashManager.factory.create(
                context, SplashManager.factory.defaultKey, null, SplashManager.factory.defaultPath
            )
        }
        try {
            val gson = Gson()
            val configJson = splashManager!!.getConfigJson()
            // Returns null when nothing is stored; JSON that fails to parse also ends as null
            // through the catch.
            return configJson?.let { gson.fromJson(it, BeanResponse::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun clearCache() {
        // Does nothing if neither save nor load has run yet.
        splashManager?.clear()
    }

    class FetchCallback(val callback: SplashCallback) : a.e.a.d.c_2() {
        override fun onError(response: a.e.a.j.d<String>?) {
            super.onError(response)
            // The code may be absent, giving "code=null".
            callback.onFailure("FaildException:code=" + response?.b()?.toString())
        }

        override fun onSuccess(response: a.e.a.j.d<String>?) {
            val body = response?.a()
            // A success without a body is reported as a failure, so onSuccess always receives a
            // non-null string.
            if (body != null) {
                callback.onSuccess(body)
            } else {
                callback.onFailure("FaildException: response.body() is Null")
            }
        }

    }

    private var splashManager: SplashManager? = null
}
