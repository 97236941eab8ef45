// Stand-in for Firebase Dynamic Links' DynamicLinkData: the data of a resolved dynamic link.
package com.google.firebase.dynamiclinks.internal;

public final class DynamicLinkData {
    /** The deep link the dynamic link carries. */
    public final String q;

    public DynamicLinkData(String deepLink) {
        this.q = deepLink;
    }
}
