/*
 * Shows a share dialog for one item. onCreate copies the subject and body from the arguments into
 * public fields. onCreateDialog builds an auto-fitting grid of share targets from
 * ShareTargetAdapter and reduces the subject to plain text with jsoup for the title. Taps and long
 * taps on grid items go to listeners that are handed this fragment. The two fields must therefore
 * hold their values before the dialog is built.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telsarel.android.R;

import java.io.StringReader;

import org.jsoup.parser.Parser;

import app.ui.adapter.ShareTargetAdapter;
import wrapper.ActivityUtils;

public class LinkShareDialogFragment
        extends DialogFragment {

    public static final int                   DEFAULT_STATE = 0;
    public            String                  shareSubject;
    public            String                  shareBody;


    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // Without an attached activity there is no context for the grid or the builder, so the
        // default dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(bundle);
        }

        GridView gridView = new GridView(getActivity());
        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        // Spacing, column width and padding are given in dp and converted to pixels for the screen
        // density; AUTO_FIT then fits as many 42dp columns as the width allows.
        gridView.setHorizontalSpacing(ActivityUtils.dpToPx(getActivity(), 16F));
        gridView.setVerticalSpacing(ActivityUtils.dpToPx(getActivity(), 16F));
        gridView.setColumnWidth(ActivityUtils.dpToPx(getActivity(), 42F));
        int padding = ActivityUtils.dpToPx(getActivity(), 22F);
        gridView.setPadding(padding, padding, padding, padding);
        // With padding that does not clip, items can scroll into the padded area instead of being
        // cut off at its edge.
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new ShareTargetAdapter(getActivity()));
        gridView.setOnItemClickListener(new DialogItemClickListener(this));
        gridView.setOnItemLongClickListener(new DialogItemLongClickListener(this));

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // jsoup's text() removes tags and decodes entities, so '<b>News</b> &amp; more'
            // becomes 'News & more'. If parsing throws, shareSubject keeps its raw value.
            try {
                // parse the subject and keep the resulting text
                String subject = shareSubject;
                Parser parser = Parser.htmlParser();
                shareSubject = parser.parseInput(new StringReader(subject), "").text();
            } catch (Exception ignored) {
            }

            // Joins the share string and the subject with a colon and a space.
            String title = String.format("%s: %s",
                    getString(R.string.share),
                    shareSubject);

            builder.setView(gridView);
            builder.setTitle(title);
            return builder.create();

        }

        return super.onCreateDialog(bundle);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // With no arguments both fields keep their current values, which may be null. Missing keys
        // become empty strings.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        shareSubject = arguments.getString("shareSubject", "");
        shareBody = arguments.getString("shareBody", "");
    }


}
