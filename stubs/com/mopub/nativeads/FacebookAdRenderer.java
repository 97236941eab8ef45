// Stand-in for MoPub's Facebook Audience Network native renderer (com.mopub.nativeads.FacebookAdRenderer)
// and its view ids (FacebookAdRenderer.FacebookViewBinder). Never asked to draw: no ad fills.
package com.mopub.nativeads;

/**
 * Keeps the view binder it is given and nothing more; MoPub's Facebook renderer creates and fills
 * ad views through MoPubAdRenderer's methods, which this stub does not have, and its binder
 * builder also takes extra named view ids through addExtra, which this stub lacks.
 */
public class FacebookAdRenderer implements MoPubAdRenderer {
    final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {
        final int layoutId;
        final int textId;
        final int mediaViewId;
        final int adIconViewId;
        final int adChoicesRelativeLayoutId;
        final int advertiserNameId;
        final int callToActionId;

        FacebookViewBinder(Builder builder) {
            this.layoutId = builder.layoutId;
            this.textId = builder.textId;
            this.mediaViewId = builder.mediaViewId;
            this.adIconViewId = builder.adIconViewId;
            this.adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
            this.advertiserNameId = builder.advertiserNameId;
            this.callToActionId = builder.callToActionId;
        }

        public static class Builder {
            private final int layoutId;
            private int textId;
            private int mediaViewId;
            private int adIconViewId;
            private int adChoicesRelativeLayoutId;
            private int advertiserNameId;
            private int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder textId(int textId) {
                this.textId = textId;
                return this;
            }

            public Builder mediaViewId(int mediaViewId) {
                this.mediaViewId = mediaViewId;
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                this.adIconViewId = adIconViewId;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int adChoicesRelativeLayoutId) {
                this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId;
                return this;
            }

            public Builder advertiserNameId(int advertiserNameId) {
                this.advertiserNameId = advertiserNameId;
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
