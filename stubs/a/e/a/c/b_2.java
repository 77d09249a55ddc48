// Replacement for the HTTP request library that SplashDataFetcher calls under obfuscated names
// (a.e.a.*): the cache mode of a request. Only NO_CACHE is used: every request goes to the network.
package a.e.a.c;

public enum b_2 {
    NO_CACHE
}
