// Stand-in for Facebook Audience Network's prefetch options (com.facebook.ads.CacheFlag).
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
