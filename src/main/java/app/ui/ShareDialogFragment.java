package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.adapter.ShareTargetAdapter;
import com.telsarel.android.R;
import wrapper.ActivityUtils;

/**
 * Grid of share targets inside an alert dialog. appName and shareBody are read in onCreate
 * before the dialog is built.
 */
public class ShareDialogFragment extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;
    public String appName;
    public String shareBody;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Without an activity there is no context for the grid, so the default dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(bundle);
        }
        GridView gridView = new GridView(getActivity());
        // With AUTO_FIT columns (setNumColumns below), the 42 dp column width decides the column
        // count.
        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        gridView.setHorizontalSpacing(ActivityUtils.dpToPx(getActivity(), 16.0f));
        gridView.setVerticalSpacing(ActivityUtils.dpToPx(getActivity(), 16.0f));
        gridView.setColumnWidth(ActivityUtils.dpToPx(getActivity(), 42.0f));
        int padding = ActivityUtils.dpToPx(getActivity(), 22.0f);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new ShareTargetAdapter(getActivity()));
        gridView.setOnItemClickListener(new DialogItemClickListener(this));
        gridView.setOnItemLongClickListener(new DialogItemLongClickListener(this));
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // For example, this gives "Share: News" when R.string.share is "Share" and app_name is
            // "News".
            String title = String.format("%s: %s", getString(R.string.share), this.appName);
            builder.setView(gridView);
            builder.setTitle(title);
            return builder.create();
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.appName = getString(R.string.app_name);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // shareBody stays null when there are no arguments.
            this.shareBody = arguments.getString("shareBody");
        }
    }
}
