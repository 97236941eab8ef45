// Stand-in for MoPub's consent change callback (com.mopub.common.privacy.ConsentStatusChangeListener).
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus,
                              boolean canCollectPersonalInformation);
}
