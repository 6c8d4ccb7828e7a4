/*
 * Binds rows of a log cursor to list items, each showing a row's metadata text and its formatted
 * timestamp. CursorAdapter calls newView to inflate an item and keep its two TextViews in a holder
 * set as the view's tag. It then calls bindView, which reads that tag back instead of searching
 * the views again.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAdapter extends CursorAdapter {

    public LogAdapter(Context context, Cursor cursor) {
        // Passing false leaves automatic requery off.
        super(context, cursor, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LogViewHolder holder = (LogViewHolder) view.getTag();
        String data = cursor.getString(cursor.getColumnIndex("restriction_meta_data"));
        holder.dataView.setText(data);
        // The timestamp is read as milliseconds since the epoch and formatted in the device's
        // default time zone. For example, 86400000 shows as 02-01-1970 00:00 in UTC.
        long time = cursor.getLong(cursor.getColumnIndex("restriction_timestamp"));
        Date date = new Date(time);
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        holder.timeView.setText(dateFormat.format(date));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LogViewHolder holder = new LogViewHolder();
        View view = LayoutInflater.from(context).inflate(LayoutIds.log_item, null);
        holder.dataView = (TextView) view.findViewById(ViewIds.log_data);
        holder.timeView = (TextView) view.findViewById(ViewIds.log_time);
        view.setTag(holder);
        return view;
    }

    private static class LogViewHolder {
        private TextView dataView;
        private TextView timeView;
    }
}
