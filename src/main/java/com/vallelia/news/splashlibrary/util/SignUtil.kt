/*
 * Builds a request signature as an MD5 digest written out in hex.
 */
package com.vallelia.news.splashlibrary.util

import java.security.MessageDigest

/**
 * Signs a config request.
 */
object SignUtil {

    /** Lower-case hex MD5 of appId, secret and time (seconds) joined. */
    fun sign(appId: String, secret: String, time: Long): String {
        // The three values are joined with no separator, and time adds its decimal digits. For
        // example, appId "a", secret "b" and time 5 give the input "ab5".
        val digest = MessageDigest.getInstance("MD5").digest((appId + secret + time).toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff. %02x pads
            // each byte to two characters, which gives 32 in all.
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }
}
