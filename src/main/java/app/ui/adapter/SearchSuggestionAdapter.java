package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Suggestion cursor adapter showing the title column
 */
public class SearchSuggestionAdapter extends CursorAdapter {

    public final String[] projection = new String[]{
            "_id",
            "title"
    };

    public SearchSuggestionAdapter(Context context) {
        // Starts with no cursor; rows appear only once a cursor is supplied.
        super(context, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from the tag set in newView, so every view bound here must have been created
        // there.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Index 1 is "title" in projection; a cursor with another column order shows the wrong
        // column.
        holder.title.setText(cursor.getString(1));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {
        public TextView title;
    }
}
