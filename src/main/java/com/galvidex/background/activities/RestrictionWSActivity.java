package com.galvidex.background.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.LogAdapter;
import app.adapters.RestrictionAdapter;
import app.restriction.BackgroundRestrictions;
import app.restriction.RestrictionDatabase;
import res.StringIds;

/**
 * Support screen for the background restrictions the app recorded: one row for each restriction
 * with how often it happened, most frequent first. Tapping a row lists that restriction's
 * occurrences, newest first; back returns to the counts.
 */
public class RestrictionWSActivity extends AppCompatActivity {

    private ListView listView;

    private CursorAdapter adapter;

    private boolean showingOccurrences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.background_restrictions_support);

        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!showingOccurrences) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                showOccurrences(cursor.getInt(cursor.getColumnIndex(RestrictionDatabase.IDENTITY)));
            }
        });
        showCounts();
    }

    private void showCounts() {
        showingOccurrences = false;
        setAdapter(new RestrictionAdapter(this, BackgroundRestrictions.queryCounts(this)));
    }

    private void showOccurrences(int identifier) {
        showingOccurrences = true;
        setAdapter(new LogAdapter(this, BackgroundRestrictions.queryByIdentifier(identifier, this)));
    }

    /**
     * Closes the cursor of the adapter being replaced, which gives its database reference back.
     */
    private void setAdapter(CursorAdapter newAdapter) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        adapter = newAdapter;
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (showingOccurrences) {
            showCounts();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
