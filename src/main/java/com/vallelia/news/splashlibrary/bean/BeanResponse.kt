/*
 * Gson maps the config server's JSON onto these mutable fields, and each Data entry describes one
 * splash choice with its extra maps. Both classes have no-argument constructors, so Gson runs
 * their initialisers. A field absent from the JSON therefore keeps its default: an empty list or
 * map, false, or 0.
 */
package com.vallelia.news.splashlibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * The splash config as the config server sends it (read with Gson).
 */
class BeanResponse {

    var statusCode: Int = 0
    var errorMsg: String? = null
    var data: ArrayList<Data> = ArrayList()

    class Data {
        // The JSON key is adIsOpen while the property is named isAdIsOpen, so this annotation is
        // what binds them.
        @SerializedName("adIsOpen")
        var isAdIsOpen: Boolean = false
        var adVid: String? = null

        /** THREE_PARTY_SEQUENCE, an SDK name, or another value for the old self ad structure. */
        var adSupportType: String? = null

        /** Self ad of the old structure: mtType, mtImage, mtUrl, mtName, mtIcon, mtPackageName. */
        var oldSelfDataMap: HashMap<String, String> = HashMap()

        /** sequence (SDK names), showMode, downloadMode and the fallback ad "self". */
        var extendDataMap: HashMap<String, Any> = HashMap()

        /** splashInterval: seconds in the background before a return shows the splash again. */
        var customDataMap: HashMap<String, Any>? = null
    }
}
