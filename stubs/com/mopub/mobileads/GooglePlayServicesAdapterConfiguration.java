// Stand-in for MoPub's AdMob mediation adapter (com.mopub.mobileads.GooglePlayServicesAdapterConfiguration).
// Only its class name is used, as the key of the adapter's options in SdkConfiguration.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}
