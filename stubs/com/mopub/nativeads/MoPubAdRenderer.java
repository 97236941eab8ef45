// Stand-in for MoPub's native ad renderer type (com.mopub.nativeads.MoPubAdRenderer). A renderer
// draws an ad that filled; none fills here, so none is ever asked to draw.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
