/*
 * Handles long presses in the two share grids by copying the label of the pressed ShareTarget
 * through ActivityUtils.copyText. Kind 0 serves ShareDialogFragment, and any other kind serves
 * LinkShareDialogFragment.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import enums.ShareTarget;
import wrapper.ActivityUtils;

public final class DialogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    // Selects which dialog this listener serves.
    public final int kind;
    public final Object target;

    public DialogItemLongClickListener(ShareDialogFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public DialogItemLongClickListener(LinkShareDialogFragment target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                Fragment fragment = (ShareDialogFragment) this.target;
                // The label is the string resource labelRes of the target at this position, using
                // the same enum-order mapping as the click listener.
                ActivityUtils.copyText(fragment.getActivity(), fragment.getString(ShareTarget.values()[position].labelRes), false);
                // Returning false leaves the long press unconsumed.
                return false;
            }
            default: {
                Fragment fragment = (LinkShareDialogFragment) this.target;
                ActivityUtils.copyText(fragment.getActivity(), fragment.getString(ShareTarget.values()[position].labelRes), false);
                return false;
            }
        }
    }
}
