/*
 * A BaseAdapter whose positions index ShareTarget.values() directly, so getCount, getItem and
 * getView share one fixed order and a position doubles as the item id. Each cell's icon is
 * resolved on every bind through getIcon, which asks the PackageManager for the target app's icon
 * and falls back to a platform drawable.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsarel.android.R;

import enums.ShareTarget;

/**
 * The share dialogs' grid: one cell per ShareTarget, in enum order, with the target app's icon
 * (a share icon where the app is not installed or there is none) and its label.
 */
public class ShareTargetAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;

    public ShareTargetAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ShareTarget.values().length;
    }

    @Override
    public Object getItem(int position) {
        return ShareTarget.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The enum order is fixed at run time, so a position always names the same target and
        // serves as a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; both icon and label are set again below, so no earlier
        // target's content stays on it.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.list_item_share_target, parent, false);
        ShareTarget target = ShareTarget.values()[position];
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(getIcon(target));
        ((TextView) view.findViewById(R.id.title)).setText(target.labelRes);
        return view;
    }

    private Drawable getIcon(ShareTarget target) {
        // The fallback is resolved first: SMS gets the chat drawable and every other target the
        // generic share drawable.
        Drawable fallback = ContextCompat.getDrawable(context, target == ShareTarget.SMS
                ? android.R.drawable.sym_action_chat : android.R.drawable.ic_menu_share);
        // A target without a package name never reaches the PackageManager.
        if (target.packageName == null) {
            return fallback;
        }
        try {
            return context.getPackageManager().getApplicationIcon(target.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
