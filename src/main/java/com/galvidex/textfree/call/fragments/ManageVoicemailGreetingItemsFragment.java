/*
 * Shows the account's voicemail greetings in the shared manage-items list and lets the user
 * activate one or open it for editing. The list is always filled by parsing the greetings JSON
 * stored in preferences, both when the view is created and when a 2188 response arrives. Selecting
 * an inactive greeting sends an update request, and a 2189 or 2191 response that is not a server
 * error triggers a new greetings fetch. Editing happens in CustomGreetingActivity, started with
 * request code 1, and an OK result from it also triggers a fetch.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.CustomGreetingActivity;
import com.galvidex.textfree.call.beans.GreetingItem;
import com.galvidex.textfree.call.beans.VoicemailGreeting;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import manageitems.ManageItemsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.GetVoicemailGreetingsRequest;
import requests.UpdateVoicemailGreetingRequest;

public class ManageVoicemailGreetingItemsFragment extends AbstractManageItemsFragment {

    @Inject
    OutOfOfficeHelper outOfOfficeHelper;
    @Inject
    AccountUtils accountUtils;
    @Inject
    VoiceMailGreetingsPreferences voicemailGreetingsPreferences;

    @Inject
    DialogHelper dialogHelper;

    @Override
    protected String getListTitle() {
        return getResources().getString(R.string.voicemail_greetings);
    }

    @Override
    protected String getTitle() {
        // Shared accounts get a different screen title, while the list title from getListTitle is
        // the same either way.
        return accountUtils.isSharedAccount() ? getResources().getString(R.string.shared_greetings) : getResources().getString(R.string.manage_greetings);
    }

    @Override
    protected boolean isAddAllowed() {
        // Returns false, so the base fragment is told not to offer adding greetings on this
        // screen.
        return false;
    }

    @Override
    protected String getAddButtonText() {
        return getResources().getString(R.string.add_custom_greeting);
    }

    @Override
    protected String getTooManyMessage() {
        return getResources().getString(R.string.too_many_greetings);
    }

    @Override
    protected ManageItemsModel.ItemType getItemType() {
        return ManageItemsModel.ItemType.VOICEMAIL_GREETING;
    }

    /**
     * Opens the editor by list position rather than by id; request code 1 is the value
     * onActivityResult checks before refetching.
     */
    @Override
    protected void openGreetingByPosition(int position) {
        Intent i = new Intent(getActivity(), CustomGreetingActivity.class);
        i.putExtra("custom_greeting_position", position);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onGreetingSelected(String listItemId) {
        VoicemailGreeting greeting = outOfOfficeHelper.findGreeting(listItemId);
        if (greeting != null && host != null) {
            if (greeting.isActive()) {
                if (!greeting.isDefault()) {
                    openGreetingById(listItemId);
                }
            } else {
                // Loading is turned off in onRequestCompleted, either by the 2188 branch after the
                // follow-up fetch or by a non-I/O error on 2189.
                host.setLoading(true);
                greeting.setActive(true);
                greeting.setStartTime(null);
                greeting.setEndTime(null);
                new UpdateVoicemailGreetingRequest(greeting).send();
                analytics.event("voicemail_greetings").into(Firebase.INSTANCE).param("type", greeting.isDefault() ? "Default" : "custom").log();
            }
        }
    }

    @Override
    protected void openGreetingById(String itemId) {
        Intent i = new Intent(getActivity(), CustomGreetingActivity.class);
        i.putExtra("custom_greeting_id", itemId);
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the editor started with request code 1 that returns RESULT_OK
        // triggers a refetch; a cancelled edit leaves the list as it is.
        if (requestCode == 1 && (resultCode == Activity.RESULT_OK)) {
            if (host != null) {
                host.setLoading(true);
            }

            GetVoicemailGreetingsRequest message = new GetVoicemailGreetingsRequest();
            message.send();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment for the three response codes that onRequestCompleted switches
        // on.
        requestService.addRequestListener(2188, this);
        requestService.addRequestListener(2191, this);
        requestService.addRequestListener(2189, this);
    }

    @Override
    public void onRequestCompleted(Request request, Message msg) {
        // I/O errors are not treated as errors here and fall to the switch below like successes.
        // So a 2188 that fails for lack of connection still reloads the list from stored
        // preferences. Other errors only get a reaction on 2189, which clears loading and shows a
        // dialog.
        if (MessageHelper.isError(msg) && !MessageHelper.isIOError(msg)) {
            if (msg.what == 2189) {
                runSafely(() -> {

                    if (host != null) {
                        host.setLoading(false);
                    }

                    showGreetingError();
                });
            }
        } else {
            switch (msg.what) {
                case 2188:
                    runSafely(() -> {
                        if (host != null) {
                            host.setLoading(false);
                        }

                        adapter.setItems(getGreetingItems());
                        refreshList();
                    });
                    break;
                case 2191:
                case 2189:
                    // The follow-up fetch is skipped only when a host exists and reports it is
                    // stopped; with no host it is still sent.
                    if (host == null || !host.isStopped()) {
                        GetVoicemailGreetingsRequest message = new GetVoicemailGreetingsRequest();
                        message.send();
                    }
                    break;
            }
        }

        // The base class receives every response after this handling, errors included.
        super.onRequestCompleted(request, msg);
    }

    private void showGreetingError() {
        dialogHelper.createDialogBuilder()
                .setMessage(R.string.generic_error)
                .setTitle(R.string.title_server_unreachable)
                .setTag("greeting_not_set")
                .show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch is sent on every resume. Until its 2188 response arrives, the list shows what
        // onViewCreated parsed from preferences.
        GetVoicemailGreetingsRequest message = new GetVoicemailGreetingsRequest();
        message.send();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setItems(getGreetingItems());
        refreshList();
    }

    /**
     * Parses the stored JSON array into greeting items, passing each element's index as its
     * position. A null or empty string gives an empty list. On a parse error the error is logged
     * and the items built so far are returned; for example, a malformed third element leaves a
     * list with the first two.
     */
    protected List<GreetingItem> getGreetingItems() {
        List<GreetingItem> items = new ArrayList<>();

        try {
            if (TextUtils.isEmpty(voicemailGreetingsPreferences.getGreetingsJson())) {
                return items;
            }

            JSONArray greetingsArray;
            greetingsArray = new JSONArray(voicemailGreetingsPreferences.getGreetingsJson());
            for (int i = 0; i < greetingsArray.length(); i++) {
                JSONObject greetingObj = greetingsArray.getJSONObject(i);
                GreetingItem greeting = new VoicemailGreeting(greetingObj, i);
                items.add(greeting);
            }

        } catch (JSONException e) {
            PingerLogger.get().log(Level.SEVERE, e);
        }

        return items;
    }
}
