// Stand-in for MoPub's error codes (com.mopub.mobileads.MoPubErrorCode): the two reasons the
// stand-ins give, no ad to serve and no service to reach.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NO_CONNECTION
}
