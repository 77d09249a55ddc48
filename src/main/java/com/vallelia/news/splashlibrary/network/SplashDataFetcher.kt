/*
 * Fetches the splash configuration from a server with OkGo, and stores and reads it through a
 * SplashManager that is created on first use. fetchConfig builds its own OkHttpClient with
 * 4-second timeouts and signs the request with a timestamp. It posts multipart parameters and
 * hands the result to FetchCallback, which passes either the body or a failure message to the
 * SplashCallback. saveConfig and loadConfig each create the manager if it is missing, while
 * clearCache does nothing until one exists. Every request carries the same tag, so cancelRequests
 * can abort them all.
 */
package com.vallelia.news.splashlibrary.network

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.Response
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
            builder.readTimeout(4, TimeUnit.SECONDS)
            builder.connectTimeout(4, TimeUnit.SECONDS)
            builder.writeTimeout(4, TimeUnit.SECONDS)
            // In debug mode a logging interceptor is added that prints full request and response
            // bodies.
            if (AppConfig.instance.isDebug) {
                Log.e(
                    "DOSPLASH",
                    "channel:" + channel + " version:" + version + " packageName:" + packageName
                )
                val logging =
                    HttpLoggingInterceptor("DOSPLASH")
                logging.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                logging.setColorLevel(java.util.logging.Level.INFO)
                //log拦截器，请求和响应的所有数据都在这里打印
                builder.addInterceptor(logging)
            }
            // The timestamp is in seconds, and this one value is both signed and sent as appTime,
            // so the two always match.
            val timeStamp = System.currentTimeMillis() / 1000
            val sign = SignUtil.sign("YOUR_APP_ID", "YOUR_APP_SECRET", timeStamp)
            // The current millis are appended to the URL, so each request URL differs. With
            // NO_CACHE and zero retries, one failure is reported straight to the callback.
            OkGo
                .post<String>(url + System.currentTimeMillis())
                .tag(tag)
                .cacheMode(CacheMode.NO_CACHE)
                .retryCount(0)
                .isMultipart(true)

                .params("appId", "YOUR_APP_ID") // 核心参数
                .params("appSign", sign) // 核心参数
                .params("appTime", timeStamp.toString()) // 核心参数

                .params("channel", channel)

                .params("packageName", packageName)
                .params("version", version)// app 版本，传入当前 app 版本号
                .client(builder.build())
                .execute(FetchCallback(callback))
        } catch (e: UnsupportedEncodingException) {
            // Only this exception type is caught here, and any other exception thrown while
            // building the request reaches the caller.
            e.printStackTrace()
            callback.onFailure("UnsupportedEncodingException:msg=" + e.message)
        }
    }


    override fun cancelRequests() {
        // Cancels only requests that carry this class's tag.
        OkGo.getInstance().cancelTag(tag)
    }

    override fun saveConfig(context: Context, json: String): Boolean {
        try {
            // The manager is created with the factory's default key and path, and null for the
            // third argument.
            if (splashManager == null) {
                splashManager = SplashManager.factory.create(
                    context, SplashManager.factory.defaultKey, null, SplashManager.factory.defaultPath
                )
            }
            // Any exception thrown while storing the JSON becomes a false return.
            splashManager!!.update(json)
        } catch (e: Exception) {
            e.printStackTrace()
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
            // A missing stored JSON gives null, and a parse error also gives null through the
            // catch.
            return configJson?.let { gson.fromJson(it, BeanResponse::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun clearCache() {
        // Does nothing if neither saveConfig nor loadConfig has created the manager yet.
        splashManager?.clear()
    }

    /**
     * Turns OkGo's string callbacks into calls on SplashCallback, so exactly one of onSuccess or
     * onFailure fires for each outcome handled here.
     */
    class FetchCallback(val callback: SplashCallback) : StringCallback() {
        override fun onError(response: Response<String>?) {
            super.onError(response)
            // With a null response the message ends in "code=null".
            callback.onFailure("FaildException:code=" + response?.code()?.toString())
        }

        override fun onSuccess(response: Response<String>?) {
            val body = response?.body()
            // Only a null body counts as a failure; an empty string is still passed to onSuccess.
            if (body != null) {
                callback.onSuccess(body)
            } else {
                callback.onFailure("FaildException: response.body() is Null")
            }
        }

    }

    /**
     * Shared by saveConfig, loadConfig and clearCache, so all three use the same manager once it
     * is created.
     */
    private var splashManager: SplashManager? = null
}
