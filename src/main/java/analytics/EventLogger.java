/*
 * Sends user actions to Firebase Analytics as its standard search, share and select-content
 * events. Each call builds a fresh parameter Bundle and logs it through the FirebaseAnalytics
 * instance obtained from the given context. No state is kept, so the methods can be called in any
 * order.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Reports what the user does to analytics. */
public final class EventLogger {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private EventLogger() {
    }

    public static void logSearch(Context context, String query) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SEARCH, params);
    }

    /**
     * The title and link go under the same item name and id keys that logEvent uses.
     */
    public static void logShare(Context context, String title, String link) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, link);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SHARE, params);
    }

    /** An item opened: an entry or a video, by its title and link. */
    public static void logEvent(Context context, String title, String link, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, link);
        // The content type is passed through as given.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
