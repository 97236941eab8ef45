package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.adapter.ShareTargetAdapter;
import com.telsarel.android.R;
import wrapper.ActivityUtils;

/**
 * Grid of share targets inside an alert dialog. appName and shareBody are read in V before the
 * dialog is built.
 */
public class ShareDialogFragment extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;
    public String appName;
    public String shareBody;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Without r() there is no context for the grid, so the default dialog is returned.
        if (r() == null) {
            return super.onCreateDialog(bundle);
        }
        GridView gridView = new GridView(r());
        // -1 is MATCH_PARENT for both sizes. setNumColumns(-1) below is AUTO_FIT, so the 42 dp
        // column width decides the column count.
        gridView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        gridView.setHorizontalSpacing(ActivityUtils.dpToPx(r(), 16.0f));
        gridView.setVerticalSpacing(ActivityUtils.dpToPx(r(), 16.0f));
        gridView.setColumnWidth(ActivityUtils.dpToPx(r(), 42.0f));
        int dpToPx = ActivityUtils.dpToPx(r(), 22.0f);
        gridView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        gridView.setClipToPadding(false);
        gridView.setSelector(17170445);
        gridView.setGravity(17);
        gridView.setNumColumns(-1);
        gridView.setAdapter(new ShareTargetAdapter(r()));
        gridView.setOnItemClickListener(new DialogItemClickListener(this));
        gridView.setOnItemLongClickListener(new DialogItemLongClickListener(this));
        if (r() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(r());
            // For example, this gives "Share: News" when R.string.share is "Share" and app_name is
            // "News".
            String title = String.format("%s: %s", L(R.string.share), this.appName);
            AlertController.AlertParams params = builder.a;
            params.r = gridView;
            params.d = title;
            return builder.a();
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void V(Bundle bundle) {
        super.V(bundle);
        this.appName = L(R.string.app_name);
        Bundle bundle2 = this.v_3;
        if (bundle2 != null) {
            // shareBody stays null when there are no arguments.
            this.shareBody = bundle2.getString("shareBody");
        }
    }
}
