/*
 * Shows a dialog with a grid of colored circles, one for each value of OrientationModeMapper. The
 * circle whose key matches the saved theme preference shows a check icon, tinted for contrast.
 * ThemeAdapter binds each grid cell from the position's value and reuses inflated cells through
 * ViewHolder tags. Item clicks are handed to DialogItemClickListener, which holds this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.telsarel.android.R;

import enums.OrientationModeMapper;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;

/**
 * ThemeDialogFragment class
 */
public class ThemeDialogFragment extends DialogFragment {

    /* Overrides onCreateDialog method of DialogFragment */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity no grid can be built, so the default dialog is returned.
        if (getActivity() != null) {
            // build the grid of theme colors
    
            GridView view = new GridView(getActivity());
            GridView.LayoutParams params = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setHorizontalSpacing(ActivityUtils.dpToPx(getActivity(), 16));
            view.setVerticalSpacing(ActivityUtils.dpToPx(getActivity(), 16));
            // With AUTO_FIT, the column count comes from this width plus the 16 dp spacing. A grid
            // with 316 dp inside its padding fits (316 + 16) / (56 + 16) = 4 columns.
            view.setColumnWidth(ActivityUtils.dpToPx(getActivity(), 56));
            int padding = ActivityUtils.dpToPx(getActivity(), 22);
            view.setPadding(padding, padding, padding, padding);
            // Lets cells draw into the 22 dp padding while scrolling instead of being cut at its
            // edge.
            view.setClipToPadding(false);
            // A transparent selector hides the default press and focus highlight behind the
            // circles.
            view.setSelector(android.R.color.transparent);
            view.setGravity(Gravity.CENTER);
            view.setNumColumns(GridView.AUTO_FIT);
    
            ThemeAdapter adapter = new ThemeAdapter(getActivity());
            view.setAdapter(adapter);
    
            DialogItemClickListener listener = new DialogItemClickListener(this);
            view.setOnItemClickListener(listener);
            // This repeats the attachment check before the dialog is built; when it fails, the
            // default dialog is returned as in the outer branch.
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(view);
                builder.setTitle(getString(R.string.nav_drawer_themes));
                return builder.create();
            } else{
                return super.onCreateDialog(savedInstanceState);
            }
        } else{
            return super.onCreateDialog(savedInstanceState);
        }
    
    }
    

    /* ThemeAdapter Class */
    public static class ThemeAdapter extends BaseAdapter {

        /* Main class variables */
        public final Context context;
        /**
         * Obtained once from the context's system service and used for every cell inflation.
         */
        public final LayoutInflater inflater;


        /* Constructor */
        public ThemeAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /* Overrides getCount method of BaseAdapter */
        @Override
        public int getCount() {
            // One cell per value; adding a mapper value adds a circle with no change here.
            return OrientationModeMapper.values().length;
        }


        /* Overrides getItem method of BaseAdapter */
        @Override
        public Object getItem(int position) {
            // Items are not exposed, so a click handler must work from the position or id, not
            // from getItem.
            return null;
        }


        /* Overrides getItemId method of BaseAdapter */
        @Override
        public long getItemId(int position) {
            // The id equals the position, which also indexes OrientationModeMapper.values().
            return position;
        }


        /* Overrides getView method of BaseAdapter */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            // A fresh cell is inflated and its child views cached in the tag; a recycled cell
            // reuses the cached holder so findViewById runs only once per cell.
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_theme_dialog, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.themeView = view.findViewById(R.id.theme);
                viewHolder.iconView = view.findViewById(R.id.icon);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            int type = OrientationModeMapper.values()[position];
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

            // Each child view is optional; a layout missing one simply skips that part of the
            // binding.
            if (viewHolder.iconView != null) {
                // Only the cell whose key equals the saved theme shows the check; every other cell
                // hides it with GONE, which also clears a check left on a recycled cell.
                if (AppPreferences.getTheme(context).equals(OrientationModeMapper.getKey(type))) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    // A dark-grey check is used when dark tint applies, otherwise a white one, so
                    // it stays visible on the circle's color.
                    if (ActivityUtils.useDarkTint(context)) {
                        viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }

            if (viewHolder.themeView != null) {
                // A new oval is made per bind and filled with the value's color resource, so
                // recycled cells never share a drawable.
                shapeDrawable.getPaint().setColor(ContextCompat.getColor(context, OrientationModeMapper.getColorRes(type)));
                viewHolder.themeView.setBackground(shapeDrawable);
            }

            return view;
        }
    }


    /* ViewHolder Class */
    public static class ViewHolder {
        /**
         * Colored circle background target, looked up from R.id.theme.
         */
        public View themeView;
        /**
         * Check mark over the circle, looked up from R.id.icon.
         */
        public ImageView iconView;
    }

}
