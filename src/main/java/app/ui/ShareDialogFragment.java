package app.ui;

import android.app.Dialog;
import android.os.Bundle;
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
        // -1 is MATCH_PARENT for both sizes. setNumColumns(-1) below is AUTO_FIT, so the 42 dp
        // column width decides the column count.
        gridView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        gridView.setHorizontalSpacing(ActivityUtils.dpToPx(getActivity(), 16.0f));
        gridView.setVerticalSpacing(ActivityUtils.dpToPx(getActivity(), 16.0f));
        gridView.setColumnWidth(ActivityUtils.dpToPx(getActivity(), 42.0f));
        int dpToPx = ActivityUtils.dpToPx(getActivity(), 22.0f);
        gridView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        gridView.setClipToPadding(false);
        gridView.setSelector(17170445);
        gridView.setGravity(17);
        gridView.setNumColumns(-1);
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
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // shareBody stays null when there are no arguments.
            this.shareBody = bundle2.getString("shareBody");
        }
    }
}
