/*
 * Feeds a ViewPager carousel of related entries from a list given at construction. Each page is
 * built in instantiateItem from a carousel layout with a relative or formatted date, an
 * HTML-stripped title and a Picasso image, plus a RelatedPostClickListener on the card's root. The
 * inflated layout is both added to the container and returned as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telsarel.android.R;

import org.jsoup.parser.Parser;

import java.util.List;

import model.Entry;
import wrapper.ActivityUtils;
import wrapper.TimeUtils;

/**
 * Related posts adapter
 */
public class RelatedPostsAdapter extends PagerAdapter {

    public final Context context;
    public final List<Entry> items;
    public final RelatedPostsListener listener;

    public RelatedPostsAdapter(Context context, List<Entry> items, RelatedPostsListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public interface RelatedPostsListener {
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero pages, so the pager shows nothing instead of reading
        // the list.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the key, so identity comparison is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Entry item = items.get(position);

        // Inflated without attaching so the explicit addView below places it.
        final View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_carousel_related_post, container, false /* attach */);
        final ViewGroup viewRoot = layout.findViewById(R.id.viewRoot);
        final ImageView imageView = layout.findViewById(R.id.imageView);
        final TextView titleTextView = layout.findViewById(R.id.titleTextView);
        final TextView dateTextView = layout.findViewById(R.id.dateTextView);

        final int thumbnailPlaceholder = ActivityUtils.getThumbnailPlaceholder(context);

        // A nonzero timestamp becomes a relative span; zero falls back to TimeUtils.formatDate,
        // and an empty result or an exception keeps the raw pubDate.
        String dateText = item.pubDate;
        long dateMilliseconds = item.timestamp;

        try {
            if (dateMilliseconds != 0) {
                CharSequence prettyDate = DateUtils.getRelativeTimeSpanString(dateMilliseconds, System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS);
                if (!TextUtils.isEmpty(prettyDate)) {
                    dateText = prettyDate.toString();
                }
            } else {
                String localDateText = TimeUtils.formatDate(dateText);
                if (!TextUtils.isEmpty(localDateText)) {
                    dateText = localDateText;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // jsoup parses the title as HTML and text() keeps only its text, so "Tom &amp; Jerry
            // <b>live</b>" shows as "Tom & Jerry live"; on any exception the raw title is shown
            // instead.
            String titleHtml = item.title;
            Parser parser = Parser.htmlParser();
            titleTextView.setText(parser.parseInput(titleHtml, "").text());
        } catch (Exception ex) {
            titleTextView.setText(item.title);
            ex.printStackTrace();
        }
        dateTextView.setText(dateText);

        try {
            // No fit or crop is requested here, so the image is placed by the ImageView's own
            // scale settings.
            RequestCreator requestCreator = Picasso.get().load(item.imageUrl);
            requestCreator.placeholder(thumbnailPlaceholder);
            requestCreator.error(thumbnailPlaceholder);
            requestCreator.into(imageView, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        viewRoot.setOnClickListener(new RelatedPostClickListener(this, item));

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page returned by instantiateItem; the cast requires the carousel layout's
        // root to be a CardView.
        container.removeView((CardView) object);
    }
}
