package worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.telsarel.android.R;

import java.util.Collections;
import java.util.List;

import data.AppComponent;
import model.CategoryItem;
import model.FeedItem;
import wrapper.AppPreferences;

/**
 * Adds the feed whose address was typed in the about screen's dialog: an RSS/Atom feed of the
 * first category, unless the address is no web address or the feed is already followed. The
 * category is marked not refreshed, so its next load fetches the new feed. Runs off the main
 * thread; the outcome is shown as a toast.
 */
public final class BackgroundRunnable implements Runnable {
    public final AppComponent repository;
    public final AppCompatEditText input;

    public BackgroundRunnable(AppComponent repository, AppCompatEditText input) {
        this.repository = repository;
        this.input = input;
    }

    @Override
    public void run() {
        Context context = input.getContext().getApplicationContext();
        int message = addFeed(context, String.valueOf(input.getText()).trim());
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    private int addFeed(Context context, String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return R.string.about_feed_invalid;
        }
        List<CategoryItem> categories = repository.getCategories();
        if (categories.isEmpty()) {
            return R.string.about_feed_no_category;
        }
        for (FeedItem feed : repository.database.feedDao().getAll()) {
            if (url.equalsIgnoreCase(feed.url)) {
                return R.string.about_feed_exists;
            }
        }
        int categoryId = categories.get(0).id;
        repository.database.feedDao().insertAll(Collections.singletonList(new FeedItem(0, categoryId, url, 1, 0, "", "")));
        AppPreferences.setCategoryRefreshing(context, categoryId, false);
        return R.string.about_feed_added;
    }
}
