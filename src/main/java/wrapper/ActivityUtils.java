package wrapper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.EntryDetailActivity;
import com.telsarel.android.ui.activities.YoutubePlayerActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import app.ui.LinkShareDialogFragment;
import d8.d_2;
import enums.OrientationModeMapper;
import settings.AppSettings;

/** Helpers shared by the screens and workers. */
public final class ActivityUtils {

    /** Videos asked for per page of a channel or playlist. */
    public static final int VIDEOS_PER_PAGE = 20;

    private ActivityUtils() {
    }

    // streams and assets

    /** The text of an asset, read as UTF-8. */
    public static String readAsset(Context context, String fileName) throws IOException {
        return readStream(context.getAssets().open(fileName));
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    // screen and platform

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Notification channels exist from Oreo on. */
    public static boolean supportsNotificationChannels() {
        return isOreoOrLater();
    }

    // feed search

    /**
     * A feed's search address: its template with "%s" replaced by the query, percent-encoded, e.g.
     * "https://host/?s=%s&amp;feed=rss2" and "a b" give "https://host/?s=a%20b&amp;feed=rss2".
     */
    public static String buildArraySearchUrl(String query, String template) {
        return template.replace("%s", Uri.encode(query));
    }

    /** The same for a feed's JSON search template. */
    public static String buildObjectSearchUrl(String query, String template) {
        return buildArraySearchUrl(query, template);
    }

    // YouTube Data API; the base address is the remote setting "youtube_api_base_url"

    /** Channels by comma-separated ids, with their titles. */
    public static String getChannelsUrl(String channelIds) {
        return youtubeApiUrl("channels?part=snippet&id=" + Uri.encode(channelIds, ","));
    }

    /** Playlists by comma-separated ids, with their titles. */
    public static String getPlaylistsUrl(String playlistIds) {
        return youtubeApiUrl("playlists?part=snippet&id=" + Uri.encode(playlistIds, ","));
    }

    /** The newest videos of a channel; with loadMore, the page of the given token. */
    public static String getChannelVideosUrl(String channelId, String pageToken, boolean loadMore) {
        return youtubeApiUrl("search?part=snippet&type=video&order=date&maxResults=" + VIDEOS_PER_PAGE
                + "&channelId=" + Uri.encode(channelId) + pageTokenParam(pageToken, loadMore));
    }

    /** The videos of a playlist; with loadMore, the page of the given token. */
    public static String getPlaylistVideosUrl(String playlistId, String pageToken, boolean loadMore) {
        return youtubeApiUrl("playlistItems?part=contentDetails&maxResults=" + VIDEOS_PER_PAGE
                + "&playlistId=" + Uri.encode(playlistId) + pageTokenParam(pageToken, loadMore));
    }

    /** Title, dates, duration and view count of videos by comma-separated ids. */
    public static String getVideoDetailsUrl(String videoIds) {
        return youtubeApiUrl("videos?part=snippet,contentDetails,statistics&id=" + Uri.encode(videoIds, ","));
    }

    /**
     * The best thumbnail of a video's snippet (high, then medium, then default); without any, the
     * video's standard thumbnail address.
     */
    public static String getThumbnailUrl(JSONObject snippet, String videoId) {
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        if (thumbnails != null) {
            for (String size : new String[]{"high", "medium", "default"}) {
                JSONObject thumbnail = thumbnails.optJSONObject(size);
                if (thumbnail != null && !thumbnail.optString("url").isEmpty()) {
                    return thumbnail.optString("url");
                }
            }
        }
        return "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /** A view count given as digits, in the formatter's pattern; throws on anything else. */
    public static String formatViewCount(DecimalFormat formatter, String viewCount) {
        return formatter.format(Long.parseLong(viewCount.trim()));
    }

    private static String pageTokenParam(String pageToken, boolean loadMore) {
        return loadMore && pageToken != null && !pageToken.isEmpty() ? "&pageToken=" + Uri.encode(pageToken) : "";
    }

    private static String youtubeApiUrl(String pathAndQuery) {
        String base = FirebaseRemoteConfig.getInstance().getString("youtube_api_base_url");
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + pathAndQuery + "&key=" + Uri.encode(AppSettings.getApiKey());
    }

    // sharing

    /**
     * The arguments of a share (and of the share dialogs): subject and body, with the link where
     * the body does not hold it, are the text shared; the image, link and scheme make the shared
     * item's app link, scheme://link. Parts a share lacks are "".
     */
    public static Bundle createShareBundle(String subject, String body, String imageUrl, String link, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", body);
        bundle.putString("shareImage", imageUrl);
        bundle.putString("shareLink", link);
        bundle.putString("shareScheme", scheme);
        return bundle;
    }

    /**
     * The long dynamic link of a share: its app link as the "link" parameter of the remote
     * setting "dynamic_link_domain", with the subject and image as the link's preview.
     */
    public static Uri buildLinkUri(Bundle bundle) {
        Uri.Builder builder = Uri.parse(FirebaseRemoteConfig.getInstance().getString("dynamic_link_domain")).buildUpon()
                .appendQueryParameter("link", bundle.getString("shareScheme") + "://" + bundle.getString("shareLink"));
        if (!TextUtils.isEmpty(bundle.getString("shareSubject"))) {
            builder.appendQueryParameter("st", bundle.getString("shareSubject"));
        }
        if (!TextUtils.isEmpty(bundle.getString("shareImage"))) {
            builder.appendQueryParameter("si", bundle.getString("shareImage"));
        }
        return builder.build();
    }

    /** Shares through the system share sheet. */
    public static void shareViaAndroid(Context context, Bundle bundle) {
        context.startActivity(Intent.createChooser(shareIntent(bundle), context.getString(R.string.share)));
    }

    /** Shares through the given app; the share sheet where it is not installed. */
    public static void shareViaPackage(Context context, Bundle bundle, String packageName) {
        Intent intent = shareIntent(bundle);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shareViaAndroid(context, bundle);
        }
    }

    /**
     * Shares the body, a link, through the Facebook app, which takes nothing but a link; where it
     * is not installed, through Facebook's web share page.
     */
    public static void shareViaFacebook(Context context, Bundle bundle, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, bundle.getString("shareBody"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(bundle.getString("shareBody")))));
        }
    }

    /** Shares as a text message: the subject, if any, and the share text. */
    public static void shareViaSms(Context context, Bundle bundle) {
        String subject = bundle.getString("shareSubject");
        String body = shareText(bundle);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", TextUtils.isEmpty(subject) ? body : subject + "\n" + body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shareViaAndroid(context, bundle);
        }
    }

    /** Copies the text to the clipboard; with notify, says so in a toast. */
    public static void copyText(Context context, String text, boolean notify) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (notify) {
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the share dialog for a video, entry or station (LinkShareDialogFragment); the share
     * sheet where the dialog cannot be shown any more.
     */
    public static void showShareDialog(Context context, FragmentManager fragmentManager, Bundle bundle) {
        try {
            LinkShareDialogFragment dialog = new LinkShareDialogFragment();
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "linkShareDialog");
        } catch (IllegalStateException e) {
            shareViaAndroid(context, bundle);
        }
    }

    private static Intent shareIntent(Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (!TextUtils.isEmpty(bundle.getString("shareSubject"))) {
            intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("shareSubject"));
        }
        return intent.putExtra(Intent.EXTRA_TEXT, shareText(bundle));
    }

    /** The body, followed by the link where the body does not hold it. */
    private static String shareText(Bundle bundle) {
        String body = bundle.getString("shareBody");
        String link = bundle.getString("shareLink");
        if (TextUtils.isEmpty(link) || (body != null && body.contains(link))) {
            return body;
        }
        return TextUtils.isEmpty(body) ? link : body + "\n" + link;
    }

    // app links

    /**
     * Opens what an app link names, given without the app's and the video scheme:
     * "&lt;scheme_channel&gt;://&lt;channel id&gt;" a YouTube channel, "&lt;scheme_playlist&gt;://&lt;playlist id&gt;"
     * a playlist; anything else is a web address: the stored entry with that link opens in the
     * entry screen (back goes home), any other page or video in the app that views it.
     */
    public static void openDeepLink(Activity activity, String link) {
        String channelPrefix = activity.getString(R.string.scheme_channel) + "://";
        String playlistPrefix = activity.getString(R.string.scheme_playlist) + "://";
        if (link.startsWith(channelPrefix)) {
            openUrl(activity, getYoutubeChannelUrl(link.substring(channelPrefix.length())));
        } else if (link.startsWith(playlistPrefix)) {
            openUrl(activity, getYoutubePlaylistUrl(link.substring(playlistPrefix.length())));
        } else {
            MyApplication application = (MyApplication) activity.getApplication();
            application.dataSource.diskIO.execute(() -> {
                long entryId = application.getRepository().database.entryDao().getIdByUrl(link);
                activity.runOnUiThread(() -> {
                    if (entryId > 0) {
                        Intent intent = new Intent(activity, EntryDetailActivity.class);
                        intent.putExtra("entry_id", (int) entryId);
                        intent.putExtra("is_go_home", true);
                        activity.startActivity(intent);
                    } else {
                        openUrl(activity, link);
                    }
                });
            });
        }
    }

    // main screen

    /** Opens a web address or app link in the app that handles it; where none does, logs it and stays. */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Large and extra-large screens. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Tints a toolbar menu item's icon in the toolbar's icon colour. */
    public static void styleMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.menu_icon_tint));
            item.setIcon(icon);
        }
    }

    // player screen

    /** Shows an error to the user as a toast, long or short. */
    public static void showErrorMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Finishes the activity with a fade. */
    public static void finishWithAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Reports the resumed screen to analytics as a screen view. */
    public static void trackResume(Activity activity) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.getClass().getSimpleName());
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getName());
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    // themes

    /**
     * Gives the activity the colour theme chosen under "theme_app" (the first theme where none or
     * an unknown one is stored); called before setContentView. With transparentStatusBar the
     * window draws a transparent status bar, for screens whose layout fills it (the drawer, the
     * backdrop image).
     */
    public static void applyTheme(Activity activity, boolean transparentStatusBar) {
        activity.setTheme(OrientationModeMapper.getStyleRes(getCurrentTheme(activity)));
        if (transparentStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Whether the current theme colour is light, so that marks drawn on it should be dark. */
    public static boolean useDarkTint(Context context) {
        int color = ContextCompat.getColor(context, OrientationModeMapper.getColorRes(getCurrentTheme(context)));
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    private static int getCurrentTheme(Context context) {
        String key = AppPreferences.getTheme(context);
        for (int theme : OrientationModeMapper.values()) {
            if (OrientationModeMapper.getKey(theme).equals(key)) {
                return theme;
            }
        }
        return OrientationModeMapper.values()[0];
    }

    // entry lists and search

    /**
     * A colour resource of the theme for the swipe-to-refresh circle: its arrow (the accent colour)
     * when scheme is set, else its background (the surface colour).
     */
    public static int getRefreshColor(Context context, boolean scheme) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(scheme ? R.attr.colorAccent : R.attr.colorSurface, value, true);
        // A theme giving the colour itself instead of a resource gets the app's defaults.
        if (value.resourceId != 0) {
            return value.resourceId;
        }
        return scheme ? R.color.colorAccent : android.R.color.white;
    }

    /** The search item's SearchView takes the toolbar's width and tells what is searched. */
    public static void setupSearchView(Activity activity, MenuItem searchItem) {
        styleMenuItem(activity, searchItem);
        if (searchItem.getActionView() instanceof SearchView) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(activity.getString(R.string.search_entries_hint));
        }
    }

    // entry detail screens

    /** The drawable shown in place of a thumbnail while it loads or when it cannot be loaded. */
    public static int getThumbnailPlaceholder(Context context) {
        return R.drawable.thumbnail_placeholder;
    }

    // videos

    /** Videos found for the query, newest first; with loadMore, the page of the given token. */
    public static String getSearchVideosUrl(String query, String pageToken, boolean loadMore) {
        return youtubeApiUrl("search?part=snippet&type=video&order=date&maxResults=" + VIDEOS_PER_PAGE
                + "&q=" + Uri.encode(query) + pageTokenParam(pageToken, loadMore));
    }

    public static String getYoutubeChannelUrl(String channelId) {
        return "https://www.youtube.com/channel/" + Uri.encode(channelId);
    }

    public static String getYoutubePlaylistUrl(String playlistId) {
        return "https://www.youtube.com/playlist?list=" + Uri.encode(playlistId);
    }

    /**
     * Plays a video with the chosen player mode (pref_youtube_player_modes_entries): 0 in the app's
     * player, 1 in the YouTube app, any other in the browser; the browser too where the YouTube app
     * is missing.
     */
    public static void playYoutubeVideo(Activity activity, String videoId, int playerMode) {
        if (playerMode == 0) {
            activity.startActivity(new Intent(activity, YoutubePlayerActivity.class).putExtra("video_id", videoId));
            return;
        }
        Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId));
        if (playerMode == 1) {
            try {
                activity.startActivity(d_2.a(new Intent(Intent.ACTION_VIEW, uri).setPackage(d_2.b(activity)), activity));
                return;
            } catch (ActivityNotFoundException e) {
                // no YouTube app: the browser plays it
            }
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
