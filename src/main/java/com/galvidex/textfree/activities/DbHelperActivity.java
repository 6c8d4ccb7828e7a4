/*
 * Inflates db_helper_layout, looks up its save button and makes this activity its click listener;
 * each click then starts a fresh SaveDatabaseTask built with this activity. The action bar title
 * comes from the db_helper string.
 */
package com.galvidex.textfree.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import core.SaveDatabaseTask;

/**
 * Debug screen with a button that saves the database.
 */
public class DbHelperActivity extends TFActivity implements View.OnClickListener {

    private Button saveDbButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db_helper_layout);
        // bindViews must run before bindClickListener, because the listener is set on the button
        // that bindViews finds.
        bindViews();
        bindClickListener();
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getString(R.string.db_helper));
    }

    private void bindViews() {
        saveDbButton = (Button) findViewById(R.id.btn_save_db);
    }
    private void bindClickListener() {
        saveDbButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A new task object is built for every click, so each execute call gets its own instance.
        new SaveDatabaseTask(this).execute();
    }

}
