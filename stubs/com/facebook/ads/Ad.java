// Stand-in for Facebook Audience Network's ad type (com.facebook.ads.Ad), as passed to listeners.
package com.facebook.ads;

public interface Ad {
}
