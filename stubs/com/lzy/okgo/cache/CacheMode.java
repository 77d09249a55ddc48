// Replacement for OkGo, the HTTP request library that SplashDataFetcher calls: the cache mode of a
// request. Only NO_CACHE is used: every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * OkGo also has DEFAULT and several cache-reading modes; only NO_CACHE exists here.
     */
    NO_CACHE
}
