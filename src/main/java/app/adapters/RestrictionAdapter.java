/*
 * Binds rows of a cursor to list items that show a restriction's name and a count. newView
 * inflates the item and keeps its two TextViews in a holder stored as the view's tag, and bindView
 * reads that holder back each time the view is reused.
 */
package app.adapters;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class RestrictionAdapter extends CursorAdapter {

    public RestrictionAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RestrictionViewHolder holder = (RestrictionViewHolder) view.getTag();
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("restriction_name")));
        // The count is wrapped in parentheses, so 3 shows as "(3)". The cursor must carry a column
        // named "count" as well as "restriction_name".
        holder.countView.setText("(" + cursor.getInt(cursor.getColumnIndex("count")) + ")");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        RestrictionViewHolder holder = new RestrictionViewHolder();
        View view = LayoutInflater.from(context).inflate(LayoutIds.restriction_item_layout, null);
        holder.nameView = (TextView) view.findViewById(ViewIds.name);
        holder.countView = (TextView) view.findViewById(ViewIds.count);
        view.setTag(holder);
        return view;
    }

    private static class RestrictionViewHolder {
        private TextView nameView;
        private TextView countView;
    }
}
