// Stand-in for MoPub's consent states (com.mopub.common.privacy.ConsentStatus). Without a consent
// service the status never leaves UNKNOWN.
package com.mopub.common.privacy;

public enum ConsentStatus {
    UNKNOWN
}
