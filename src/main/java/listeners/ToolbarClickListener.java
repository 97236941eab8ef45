package listeners;

import android.app.Activity;
import android.view.View;

import wrapper.AppPreferences;

/** A tap on the main toolbar scrolls the visible entry or video list back to the top. */
public final class ToolbarClickListener implements View.OnClickListener {
    public final Activity activity;

    public ToolbarClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppPreferences.notifyTabReselected(activity);
    }
}
