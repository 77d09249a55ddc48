/*
 * Decides which splash ad to show from a remotely fetched config, falling back to the last saved
 * config whenever fetching or parsing fails. attachView must run first, since requestAds and retry
 * dereference both the view and the model. requestAds fetches and parses the JSON into
 * beanResponse. showAd then picks an entry by a rotating index saved in SplashConfig, and
 * showSequencedAd sends it to a third-party SDK, a self-run fallback ad or the old data structure.
 * retry reuses the held response and moves retryCount one step along the SDK sequence, and detach
 * resets that state.
 */
package com.vallelia.news.splashlibrary.presenter

import app.common.utils.PackageUtils
import android.util.Log
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.callback.SplashCallback
import com.vallelia.news.splashlibrary.base.BasePresenter
import com.vallelia.news.splashlibrary.base.SplashModel
import com.vallelia.news.splashlibrary.base.SplashView
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.config.SplashConfig
import com.vallelia.news.splashlibrary.network.SplashDataFetcher
import com.vallelia.news.splashlibrary.util.AppConfig

class SplashAdPresenter : BasePresenter() {

    /**
     * Set only by attachView and never cleared here; most methods dereference it with !!, so it
     * must be set before any request or retry.
     */
    private var view: SplashView? = null
    /**
     * Created lazily in attachView and set to null by detach, so attachView has to run again after
     * detach before requestAds, which uses model!!.
     */
    private var model: SplashModel? = null

    //广告次数
    private var retryCount: Int = 0

    //上一次的广告缓存
    private var beanResponse: BeanResponse? = null

    /**
     * Prefers the response held in memory and loads the saved config only when none is held. It
     * passes isReuse=true so the SDK branches log flash_cache_sdk, and reports "NoCache" when
     * neither source has data.
     */
    private fun showCachedAd() {
        if (beanResponse == null && view != null) {
            beanResponse = model?.loadConfig(view!!.context)
        }

        if (beanResponse != null) {
            showAd(beanResponse!!, true)
        } else {
            view!!.onError("NoCache")
        }
    }

    //判断保存的版本是否不低于当前版本,首次运行时保存当前版本
    private fun isReach(): Boolean {
        // -1 means no version was saved yet, so the current one is stored and the result is true.
        // Otherwise, for example, saved 12 and current 12 gives true, while saved 12 and current
        // 13 gives false.
        val savedVersion = SplashConfig.savedVersion(view!!.context)
        return if (savedVersion == -1) {
            SplashConfig.saveVersion(view!!.context, PackageUtils.getVersionCode(view!!.context))
            true
        } else {
            savedVersion >= PackageUtils.getVersionCode(view!!.context)
        }
    }

    //取消请求,重置下标,清空缓存
    override fun detach() {
        // Without a model only the retry position resets; otherwise pending requests are cancelled
        // and the cache cleared before the model is dropped, so the next attachView builds a fresh
        // SplashDataFetcher.
        try {
            if (model == null) {
                retryCount = 0
                return
            }
            model!!.cancelRequests()
            model!!.clearCache()
            model = null
            retryCount = 0
        } catch (e: Exception) {
            e.printStackTrace()
            // The top stack frame is turned into a short file, line and method string for the
            // flash_failed event.
            val st = e.stackTrace[0]
            val paramsMap = HashMap<String, String>()
            paramsMap["detachError"] = "File=" + st.fileName + "-Line=" + st.lineNumber + "-Method=" + st.methodName

            UMPostUtils.onEventMap(view!!.context, "flash_failed", paramsMap)
        }

    }

    override fun attachView(viewBase: SplashView) {
        this.view = viewBase
        // Reattaching keeps an existing model and creates one only on first attach or after
        // detach.
        if (model == null) {
            model = SplashDataFetcher()
        }
    }

    //加载配置,展示广告
    override fun requestAds() {
        //初始化展示广告的下标
        retryCount = 0
        // Sends the config URL, channel, package name and version code as a string, and handles
        // the result in the callback below.
        model!!.fetchConfig(view!!.context, AppConfig.instance.configUrl, PackageUtils.getUmengChannel(view!!.context), view!!.context.packageName, PackageUtils.getVersionCode(view!!.context).toString(), object : SplashCallback {
            override fun onSuccess(responseJson: String) {
                if (view != null) {
                    // An empty body counts as a failed pull and falls back to the cached ad.
                    if (responseJson != "") {
                        try {
                            UMPostUtils.onEvent(view!!.context, "flash_pullsucceed")
                            val gson = Gson()
                            // The parsed response replaces the in-memory one before its status is
                            // checked, so a later retry reuses it.
                            beanResponse = gson.fromJson(responseJson, BeanResponse::class.java)
                            //解析当前版本与保存版本的关系
                            val isReach = isReach()
                            //开始展示广告
                            when (beanResponse!!.statusCode) {

                                // 200  , 4022044:闪屏关闭
                                200 -> {
                                    // Only a 200 response is persisted, so only successful configs
                                    // become the fallback for later launches.
                                    model!!.saveConfig(view!!.context, responseJson)
                                    handleResponse(beanResponse!!)
                                }

                                // 4022044 marks the splash as switched off. When the saved version
                                // is lower than the current one (isReach false), beanResponse is
                                // cleared so showCachedAd loads the saved config instead of this
                                // response. isReach runs before the when for every status code, so
                                // the first run records its version even on 200.
                                4022044 -> {
                                    if (!isReach) {
                                        beanResponse = null
                                        showCachedAd()
                                    } else {
                                        view!!.onError("AD SWITCH OFF")
                                    }
                                }
                                else -> {
                                    // Any other status is reported with its code and message and
                                    // then falls back to the cached ad.
                                    val paramsMap = HashMap<String, String>()
                                    paramsMap["error"] = "Response: code:" + beanResponse!!.statusCode + " msg:" + beanResponse!!.errorMsg
                                    UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", paramsMap)

                                    showCachedAd()
                                }
                            }

                        } catch (e: Exception) {
                            // An exception from parsing or from the status branches is reported as
                            // flash_pullfailed, and the cached ad is used instead.
                            val paramsMap = HashMap<String, String>()
                            paramsMap["error"] = e.message.toString()
                            UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", paramsMap)

                            Log.e("DOSPLASH", "JSONException:" + e.message)
                            showCachedAd()
                        }

                    } else {
                        val paramsMap = HashMap<String, String>()
                        paramsMap["error"] = " ResponseJson is NULL"
                        UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", paramsMap)
                        Log.e("DOSPLASH", "ResponseJson is NULL")
                        showCachedAd()
                    }
                } else {
                    view!!.onError("onSuccess View  Is NULL")
                }
            }

            // A failed fetch is reported and falls back to the cached ad, the same as a bad
            // response.
            override fun onFailure(errMsg: String) {
                if (view != null) {
                    val paramsMap = HashMap<String, String>()
                    paramsMap["error"] = errMsg
                    UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", paramsMap)
                    Log.e("DOSPLASH", errMsg)
                    showCachedAd()
                } else {
                    view!!.onError("onFail View  Is NULL")
                }
            }
        })

    }

    //展示拉取到的广告
    private fun handleResponse(response: BeanResponse) {
        // Shows a freshly pulled response (isReuse=false) and turns any thrown exception into
        // onError with its message.
        try {
            showAd(response, false)
        } catch (e: Exception) {
            e.printStackTrace()
            view!!.onError(e.message.toString())
        }

    }

    //比对所有,确定是否符合规定的规则
    private fun showAd(response: BeanResponse, isReuse: Boolean) {
        // An empty entry list stops here with an error and no ad.
        if (response.data.size > 0) {
            // 读取保存的index
            var adIndex = SplashConfig.adIndex(view!!.context)
            // The stored index wraps to the first entry when it passes the end. With 3 entries, a
            // stored 3 becomes 0.
            if (adIndex > response.data.size - 1) {
                adIndex = 0
            }
            val responseBean = response.data[adIndex]
            // The index advances only for an open entry, so the next launch shows the next entry;
            // a closed entry leaves the stored index unchanged.
            if (responseBean.isAdIsOpen) {
                //数据合理而且开关开启
                //索引加1
                SplashConfig.saveAdIndex(view!!.context, adIndex + 1)
                //开始展示
                showSequencedAd(response, adIndex, retryCount, isReuse)
            } else {
                view!!.onError("AD Switch Close")
            }
        } else {
            view!!.onError("Data Size IS 0")
        }
    }

    /**
     * Reads the old structure from oldSelfDataMap. A missing mtImage or mtUrl, or an adVid shorter
     * than 6 characters, throws into the catch in showSequencedAd, its only caller.
     */
    private fun showDefaultAd(response: BeanResponse, index: Int) {

        //老广告结构
        val oldAdData = response.data[index].oldSelfDataMap
        //广告vid
        val adVid = response.data[index].adVid!!.substring(0, 6)

        val selfImage = oldAdData["mtImage"]!!
        val url = oldAdData["mtUrl"]!!
        val packageName = oldAdData["mtPackageName"]
        val mtType = oldAdData["mtType"]
        // Any mtType other than "OPEN", including a missing one, is treated as a download ad and
        // needs mtName, mtPackageName and mtIcon.
        if (mtType == "OPEN") {
            view!!.showOpenAd(url, index, adVid)
        } else {
            val mtName = oldAdData["mtName"]!!
            val mtIcon = oldAdData["mtIcon"]!!
            view!!.showDownloadAd(url, mtName, packageName!!, mtIcon, index, adVid)
        }
        // The image is set after the open or download handler in both branches.
        view!!.showSelfImage(selfImage, adVid)
    }


    //兜底广告
    private fun showSelfAd(response: BeanResponse, index: Int) {
        //兜底广告
        @Suppress("UNCHECKED_CAST")
        val selfAdData = response.data[index].extendDataMap["self"] as Map<String, String>
        //广告vid
        val adVid = response.data[index].adVid!!.substring(0, 6)
        // The fallback data comes from extendDataMap["self"]; if that is absent, the cast or the
        // !! below throws and showSequencedAd reports onError.
        val selfImage = selfAdData["mtImage"]
        val url = selfAdData["mtUrl"]
        val packageName = selfAdData["mtPackageName"]
        val mtType = selfAdData["mtType"]
        if (mtType == "OPEN") {
            view!!.showOpenAd(url!!, index, adVid)
        } else {
            val mtName = selfAdData["mtName"]!!
            val mtIcon = selfAdData["mtIcon"]
            view!!.showDownloadAd(url!!, mtName, packageName!!, mtIcon!!, index, adVid)
        }

        // Logged only after the open or download handler has run, since a missing key throws
        // earlier.
        UMPostUtils.onEvent(view!!.context, "flash_ziying_show")

        view!!.showSelfImage(selfImage!!, adVid)
    }

    //按广告类型展示广告
    private fun showSequencedAd(response: BeanResponse, adIndex: Int, retryCount: Int, isReuse: Boolean) {
        // Every branch runs inside this try, so a bad cast, a missing key or an out-of-range index
        // ends in onError instead of a crash.
        try {

            //首先修改自定义的数据的部分
            applySplashInterval(response.data[adIndex].customDataMap)

            //分类广告
            val adSupportType = response.data[adIndex].adSupportType
            // An entry without a support type is shown with the old structure.
            if (adSupportType == null) {
                showDefaultAd(response, adIndex)
                return
            }
            when (adSupportType) {
                "THREE_PARTY_SEQUENCE" -> {
                    //三方顺序
                    val extendData = response.data[adIndex].extendDataMap

                    // A null extendDataMap or one without "sequence" falls through to the self-run
                    // ad at the end of this branch.
                    if (extendData != null) {
                        if (extendData.containsKey("sequence")) {
                            @Suppress("UNCHECKED_CAST")
                            val adSequenceList = extendData["sequence"] as ArrayList<String>
                            // retryCount picks the SDK in the sequence. With [A, B], 0 shows A, 1
                            // shows B and 2 shows the self-run ad.
                            if (retryCount >= adSequenceList.size) {
                                //播放兜底广告
                                showSelfAd(response, adIndex)
                                return
                            }
                            //播放三方
                            if (isReuse) {
                                UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                            } else {
                                UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                            }
                            //展示方式
                            var showMode = 0.0
                            if (extendData.containsKey("showMode")) {
                                // The mode is cast to Double and cut to an int by toInt, so 1.0
                                // becomes 1; a value of another type throws and is caught below.
                                showMode = extendData["showMode"] as Double
                            }
                            //下载模式
                            var downloadMode = 0.0
                            if (extendData.containsKey("downloadMode")) {
                                downloadMode = extendData["downloadMode"] as Double
                            }

                            view!!.showSdkAd(adSequenceList[retryCount], showMode.toInt(), downloadMode.toInt())
                            return
                        }
                    }
                    showSelfAd(response, adIndex)
                    return
                }

                "FIRST_GDT", "TOUTIAO", "KS", "GDT", "BAIDU" -> {
                    //指定的三方SDK
                    if (isReuse) {
                        UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                    } else {
                        UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                    }
                    // The bound here is the number of entries, not a sequence length. With 3
                    // entries, retryCount 0 to 2 shows the SDK and 3 shows the old structure. The
                    // SDK event is logged before this check.
                    if (retryCount > response.data.size - 1) {
                        showDefaultAd(response, adIndex)
                        return
                    }
                    // The support type itself is passed as the SDK name, with both modes set to 0.
                    view!!.showSdkAd(adSupportType, 0, 0)
                    return
                }

                else -> {
                    //老广告结构
                    showDefaultAd(response, adIndex)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view!!.onError(e.message.toString())
        }

    }

    //设置展示的间隔,未配置时保存-1
    private fun applySplashInterval(customData: HashMap<String, Any>?) {
        // A null or empty map, or one without splashInterval, stores -1; nothing is saved while
        // view is null.
        if (customData == null || customData.isEmpty()) {
            view?.let { SplashConfig.saveSplashInterval(it.context, -1) }
        } else if (customData.containsKey("splashInterval")) {
            // A value such as 3.5 is stored as 3. A non-Double value throws, and showSequencedAd
            // catches it, which aborts the whole display.
            val seconds = customData["splashInterval"] as Double
            view?.let { SplashConfig.saveSplashInterval(it.context, seconds.toInt()) }
        } else {
            view?.let { SplashConfig.saveSplashInterval(it.context, -1) }
        }
    }


    //重试
    override fun retry() {
        // Advances to the next SDK in the sequence and reuses the in-memory response, so retries
        // never refetch. The saved config is loaded only if nothing is held yet. The rotation index
        // steps back first, so the retry stays on the entry shown and advances it once per launch.
        retryCount++
        view?.let { SplashConfig.saveAdIndex(it.context, SplashConfig.adIndex(it.context) - 1) }
        // showAd stores adIndex+1 again, so the decrement cancels out. A stored 2 becomes 1, entry
        // 1 is shown again, and 2 is stored back.
        showCachedAd()
    }


}
