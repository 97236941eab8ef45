// Stand-in for the Google Mobile Ads error (com.google.android.gms.ads.AdError).
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * Unlike the SDK, lacks getCode and getDomain.
     */
    public String getMessage() {
        return message;
    }
}
