package ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.EntryDetailActivity;

import org.jsoup.Jsoup;

import java.util.Collections;
import java.util.List;

import app.ui.ShareOnClickListener;
import app.ui.adapter.RelatedPostsAdapter;
import dao.EntryDao;
import enums.ShareTarget;
import model.Entry;
import wrapper.ActivityUtils;

/**
 * One entry: its image (unless the screen shows it as a backdrop), title, date and author, its
 * text at the chosen font size, its bookmark, the share buttons and the related posts of its feed.
 * Arguments: "entry_id", and "id", the category of the list it came from, passed on when a related
 * post opens.
 */
public class ShareSourceFragment extends Fragment implements RelatedPostsAdapter.RelatedPostsListener {

    public static final int[] SHARE_BUTTONS = {R.id.share_facebook, R.id.share_twitter, R.id.share_whatsapp, R.id.share_sms};

    public int categoryId;
    public int entryId;
    public boolean goHome;
    /** Opened from the search screen, which passes its query: the entry is a row of the search table. */
    public boolean searchResult;
    public Entry entry;
    public String shareTitle = "";
    public String shareLink = "";
    public String shareText = "";
    public View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = requireArguments();
        categoryId = arguments.getInt("id");
        entryId = arguments.getInt("entry_id");
        goHome = requireActivity().getIntent().getBooleanExtra("is_go_home", false);
        searchResult = requireActivity() instanceof EntryDetailActivity && requireActivity().getIntent().hasExtra("search_query");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_entry_detail, container, false);
        for (int i = 0; i < SHARE_BUTTONS.length; i++) {
            root.findViewById(SHARE_BUTTONS[i]).setOnClickListener(new ShareOnClickListener(this, i));
        }
        root.findViewById(R.id.entry_download_media).setOnClickListener(v -> downloadMedia());
        root.findViewById(R.id.entry_bookmark).setOnClickListener(v -> toggleBookmark());
        refreshAfterResult();
        return root;
    }

    /** Whether the entry has been read from the database. */
    public boolean hasEntry() {
        return entry != null;
    }

    /** Reads the entry and its related posts again and shows them. */
    public void refreshAfterResult() {
        MyApplication application = (MyApplication) requireContext().getApplicationContext();
        application.dataSource.diskIO.execute(() -> {
            EntryDao dao = application.getRepository().database.entryDao();
            List<? extends Entry> found = searchResult
                    ? application.getRepository().database.searchItemDao().getByIds(Collections.singletonList((long) entryId))
                    : dao.getByIds(Collections.singletonList((long) entryId));
            Entry loaded = found.isEmpty() ? null : found.get(0);
            // A search result's id is no entries id: the stored entry with its link is the one left out.
            List<Entry> related = loaded == null ? Collections.emptyList() : dao.getRelatedEntries(loaded.feedId,
                    searchResult ? (int) dao.getIdByUrl(loaded.link) : loaded.id, 10);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isAdded() && getView() != null) {
                    show(loaded, related);
                }
            });
        });
    }

    public void show(Entry loaded, List<Entry> related) {
        entry = loaded;
        if (loaded == null) {
            return;
        }
        Context context = requireContext();
        shareTitle = Jsoup.parse(TextUtils.isEmpty(loaded.title) ? "" : loaded.title).text();
        shareLink = TextUtils.isEmpty(loaded.link) ? "" : loaded.link;
        shareText = Jsoup.parse(TextUtils.isEmpty(loaded.description) ? "" : loaded.description).text();

        ((TextView) root.findViewById(R.id.entry_title)).setText(shareTitle);
        String date = loaded.timestamp != 0 ? DateUtils.getRelativeTimeSpanString(loaded.timestamp).toString() : loaded.pubDate;
        ((TextView) root.findViewById(R.id.entry_meta)).setText(TextUtils.isEmpty(loaded.author) ? date : date + " · " + loaded.author);

        TextView content = root.findViewById(R.id.entry_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize(context));
        String html = !TextUtils.isEmpty(loaded.content) ? loaded.content : loaded.description;
        content.setText(HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_COMPACT));
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // EntryDetailActivity shows the image as its backdrop; the pages of EntryDetailsActivity show it here.
        ImageView image = root.findViewById(R.id.entry_image);
        if (requireActivity().findViewById(R.id.backdrop) == null && !TextUtils.isEmpty(loaded.imageUrl)) {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(loaded.imageUrl).into(image);
        }
        root.findViewById(R.id.entry_download_media).setVisibility(TextUtils.isEmpty(loaded.mediaUrl) ? View.GONE : View.VISIBLE);
        // A search result is no stored entry: only those are bookmarked.
        root.findViewById(R.id.entry_bookmark).setVisibility(searchResult ? View.GONE : View.VISIBLE);
        showBookmark();

        ViewPager relatedPager = root.findViewById(R.id.related_posts);
        relatedPager.setAdapter(new RelatedPostsAdapter(context, related, this));
        int relatedVisibility = related.isEmpty() ? View.GONE : View.VISIBLE;
        relatedPager.setVisibility(relatedVisibility);
        root.findViewById(R.id.related_title).setVisibility(relatedVisibility);
    }

    /** Bookmarks the entry, or takes its bookmark away, on the disk executor. */
    public void toggleBookmark() {
        if (!hasEntry()) {
            return;
        }
        boolean bookmarked = !entry.isBookmarked;
        int id = entry.id;
        entry.isBookmarked = bookmarked;
        showBookmark();
        MyApplication application = (MyApplication) requireContext().getApplicationContext();
        application.dataSource.diskIO.execute(() -> application.getRepository().database.entryDao().setBookmarked(id, bookmarked));
    }

    private void showBookmark() {
        Button button = root.findViewById(R.id.entry_bookmark);
        button.setSelected(entry.isBookmarked);
        button.setText(entry.isBookmarked ? R.string.entry_bookmarked : R.string.entry_bookmark);
    }

    /** The text size (sp) of the entry_detail_font_size index; the default index 2 when it is not a valid one. */
    public static int fontSize(Context context) {
        int[] sizes = context.getResources().getIntArray(R.array.entry_font_sizes);
        try {
            return sizes[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("entry_detail_font_size", "2"))];
        } catch (RuntimeException e) {
            return sizes[2];
        }
    }

    /** In-app share: the app's share dialog for this entry, where the target is picked. */
    public void openShareSheet(Bundle bundle, ShareTarget target) {
        if (isAdded()) {
            ActivityUtils.showShareDialog(requireActivity(), getChildFragmentManager(), bundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share && hasEntry()) {
            openShareSheet(ActivityUtils.createShareBundle(shareTitle, shareLink, shareText, shareLink, getString(R.string.scheme_my_app)), ShareTarget.ANDROID);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the entry's media file to Downloads. Before Android 10 that needs the storage
     * permission, asked with request code 400; the activity hands the answer to onPermissionResult.
     */
    public void downloadMedia() {
        if (!hasEntry()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(entry.mediaUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(entry.mediaUrl, null, null));
        ((DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(requireContext(), R.string.entry_media_downloading, Toast.LENGTH_SHORT).show();
    }

    public void onPermissionResult(boolean granted) {
        if (granted) {
            downloadMedia();
        } else if (isAdded()) {
            Toast.makeText(requireContext(), R.string.entry_media_permission_denied, Toast.LENGTH_LONG).show();
        }
    }
}
