/*
 * Opens the detail screen for one related entry when its carousel card is tapped, then closes the
 * current activity. RelatedPostsAdapter creates one per page with itself and that page's entry,
 * and the adapter's listener supplies the activity, category id and go-home flag.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.telsarel.android.ui.activities.EntryDetailActivity;

import ui.ShareSourceFragment;
import model.Entry;

/**
 * Related post click listener
 */
public final class RelatedPostClickListener implements View.OnClickListener {
    public final RelatedPostsAdapter adapter;
    public final Entry entry;

    @Override
    public final void onClick(View view) {
        // The adapter's listener must be a ShareSourceFragment; any other listener type fails
        // this cast.
        ShareSourceFragment listener = (ShareSourceFragment) adapter.listener;
        // A detached fragment has no activity, so the tap is ignored then.
        if (listener.getActivity() != null) {
            Intent intent = new Intent(listener.getActivity(), EntryDetailActivity.class);
            intent.putExtra("id", listener.categoryId);
            intent.putExtra("entry_id", entry.id);
            intent.putExtra("entry_image_url", entry.imageUrl);
            // Always true here. The new screen is started with request code 101 before this
            // activity finishes.
            intent.putExtra("is_single_layout", true);
            intent.putExtra("is_go_home", listener.goHome);
            listener.getActivity().startActivityForResult(intent, 101);
            listener.getActivity().finish();
        }
    }

    public RelatedPostClickListener(RelatedPostsAdapter adapter, Entry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }
}
