/*
 * Shows a voicemail transcription in a fragment and offers menu actions to copy, forward or delete
 * it. onCreate reads the text and conversation item id from the intent extras into fields that
 * onOptionsItemSelected later uses. If the intent has no extras, the fields keep their defaults
 * and no fragment is attached. Delete hands the removal to threadHandler and closes the screen.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galvidex.textfree.R;
import ui.base.AdBaseActivity;
import com.galvidex.textfree.call.voicemailtranscript.view.VoicemailTranscriptFragment;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;

import java.util.Collections;

import javax.inject.Inject;

import com.galvidex.common.app.startup.AppForegroundHandler;
import com.galvidex.common.app.startup.ForegroundHandlerRegistry;

import config.BuildConfig;
import debug.Preconditions;

/**
 * Activity to show the voicemail transcription text.
 */
public class VoicemailTranscriptActivity extends AdBaseActivity implements ForegroundHandlerRegistry {
    @Inject
    TextConverter textConverter;

    @Inject
    ThreadHandler threadHandler;
    /**
     * Filled from the "transcription_text" extra in onCreate and stays null without extras. It is
     * the payload for both copy and forward.
     */
    private String transcriptionText;
    /**
     * Defaults to 0 when the "conversation_item_id" extra is absent. deleteConversationItem wraps
     * it in a one-element list.
     */
    private long conversationItemId;

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getString(R.string.voicemail_transcript));
    }

    private void deleteConversationItem() {
        textfreeGateway.deleteConversationItemsById(Collections.singletonList(conversationItemId));
    }

    @Override
    public void registerForegroundHandler(AppForegroundHandler handler) {
        handler.onForegroundActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicemail_transcript_layout);

        // Without extras nothing is read and no fragment is committed, so the fragment container
        // stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            transcriptionText = getIntent().getStringExtra("transcription_text");
            conversationItemId = getIntent().getLongExtra("conversation_item_id", 0);

            final Fragment fragment = new VoicemailTranscriptFragment();
            // Hands over the whole extras bundle, so the fragment sees the same keys the activity
            // read.
            fragment.setArguments(getIntent().getExtras());

            // Using replace means a fragment restored into the container on recreation is swapped
            // out rather than joined by a second one.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.voicemail_transcript_fragment, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the copy, forward and delete item ids checked in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.context_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Preconditions.checkState(BuildConfig.DEBUG && !TextUtils.isEmpty(transcriptionText), "Transcription text cannot be empty!");
        if (item.getItemId() == R.id.menu_item_message_copy_text) {
            textConverter.copyToClipboard(transcriptionText);
            Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_item_message_forward_text) {
            final Intent i = new Intent(this, SearchContacts.class);
            i.putExtra("text", transcriptionText);
            i.putExtra("mode", 0);
            startActivity(i);
        } else if (item.getItemId() == R.id.menu_item_message_delete) {
            // finish() runs straight after scheduling and does not wait for the deletion to
            // complete.
            threadHandler.execute(this::deleteConversationItem, "Deleting Voicemail Transcription Item");
            finish();
        }
        // Every branch falls through here, so handled items still return the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
