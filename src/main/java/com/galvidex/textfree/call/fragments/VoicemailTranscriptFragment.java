/*
 * Shows one voicemail's transcript with a header of caller, date and time plus a duration, all
 * read from the fragment's arguments, and lets the user act on text found in the transcript
 * through a context menu. After the view exists, a background lookup replaces the raw address in
 * the header with the contact's name when a contact matches. A completed request 4013 carries the
 * pressed view and the selected text; the text is saved in phoneNumber and the view's context menu
 * is shown. onCreateContextMenu builds the menu from that saved text, and onContextItemSelected
 * acts on it by opening, calling, texting, emailing, forwarding or copying.
 */
package com.galvidex.textfree.call.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.SearchContacts;
import com.galvidex.textfree.call.beans.Contact2;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.util.ContactLookupTask;
import com.galvidex.textfree.call.util.SpannableFormatter;
import com.galvidex.textfree.call.util.TextInteractionHelper;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import javax.inject.Inject;

import bindings.VoicemailTranscriptFragmentBinding;

public class VoicemailTranscriptFragment extends PingerFragment
{
    /**
     * Set in onCreateView; setupViews, bindCallerHeader and the forward and copy handlers read it,
     * so they must run after inflation.
     */
    private VoicemailTranscriptFragmentBinding binding;
    /**
     * Text selected by the last long press, not only phone numbers: the link branch parses it as a
     * URI and the email branch extracts an address from it. It stays null until the first 4013
     * message, and the call and text branches overwrite it with a normalized form.
     */
    private String phoneNumber;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    LinkHelper linkHelper;

    @Inject
    NativeEmailNavigator nativeEmailNavigator;

    @Inject
    NavigationHelper navigationHelper;

    @Inject
    PermissionChecker permissionChecker;

    @Inject
    PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    PhoneNumberHelper phoneNumberHelper;

    @Inject
    PhoneNumberValidator phoneNumberValidator;

    @Inject
    PingerDateUtils pingerDateUtils;

    @Inject
    TextConverter textConverter;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    UiHandler uiHandler;

    /**
     * Each argument getter falls back to 0 or "" only when there is no arguments bundle; a bundle
     * lacking the key still gives 0 for longs and null for strings.
     */
    private long getDuration()
    {
        if (getArguments() != null)
        {
            return getArguments().getLong("duration");
        }

        return 0;
    }

    private long getTimestamp()
    {
        if (getArguments() != null)
        {
            return getArguments().getLong("timestamp");
        }

        return 0;
    }

    private String getTranscriptionText()
    {
        if (getArguments() != null)
        {
            return getArguments().getString("transcription_text");
        }

        return "";
    }

    /**
     * This address is shown raw in the header until the contact lookup finishes, and it is also
     * the key for that lookup.
     */
    private String getAddressE164()
    {
        if (getArguments() != null)
        {
            return getArguments().getString("address");
        }

        return "";
    }

    /**
     * Attaches the shared TextInteractionHelper as both movement method and long-click listener so
     * taps and long presses on the transcript go through it, and fills the header using one
     * timestamp for both date and time.
     */
    private void setupViews()
    {
        SpannableString formattedText = SpannableFormatter.format(getTranscriptionText());
        binding.transcriptText.setText(formattedText);

        binding.transcriptText.setMovementMethod(TextInteractionHelper.getInstance());
        binding.transcriptText.setOnLongClickListener(TextInteractionHelper.getInstance());

        binding.headerText.setText(
                String.format(getString(R.string.display_name_and_time_stamp_voicemail),
                        getAddressE164(),
                        pingerDateUtils.formatDate(getTimestamp()),
                        pingerDateUtils.formatTime(getTimestamp())));
        binding.durationText.setText(pingerDateUtils.formatDuration(getDuration(), R.string.duration_format_minutes));

        // Registering the transcript is what lets showContextMenu in onRequestCompleted lead to
        // onCreateContextMenu for this view.
        registerForContextMenu(binding.transcriptText);
    }

    /**
     * Rebuilds the header with the same format string as setupViews, swapping only the raw address
     * for the value getFormattedDisplayNameOrAddress returns.
     */
    private void bindCallerHeader(Contact2 contact) {
        String displayName = contact.getFormattedDisplayNameOrAddress(permissionChecker, phoneNumberFormatter);
        binding.headerText.setText(String.format(getString(R.string.display_name_and_time_stamp_voicemail),
                displayName,
                pingerDateUtils.formatDate(getTimestamp()),
                pingerDateUtils.formatTime(getTimestamp())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation must come before setupViews, which writes into the binding's views.
        binding = (VoicemailTranscriptFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.voicemail_transcript_fragment_layout, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onRequestCompleted(Request request, Message message)
    {
        super.onRequestCompleted(request, message);
        // the message carries the long-pressed view and the selected text
        if (message.what == 4013)
        {
            if (message.obj != null && message.obj instanceof Pair)
            {
                // The Pair's second element is stored before the menu opens because
                // onCreateContextMenu reads phoneNumber to decide what to add.
                phoneNumber = (String) ((Pair) message.obj).second;
                runSafely(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        View first = (View) ((Pair) message.obj).first;
                        if (first != null)
                        {
                            first.showContextMenu();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes to request 4013 so long-press results reach onRequestCompleted; it is done
        // once the view exists because the handler shows a menu on a view.
        requestService.addRequestListener(4013, this);

        // Fetches the contact off the main thread and updates the header on completion; with no
        // match the header keeps the raw address set by setupViews.
        AsyncTask<Void, Void, Contact2> contactTask = new AsyncTask<Void, Void, Contact2>()
        {
            @Override
            protected Contact2 doInBackground(Void... params) {
                return textfreeGateway.getContactByAddress(getAddressE164());
            }

            @Override
            protected void onPostExecute(Contact2 contact) {
                runSafely(() -> bindContact(contact));
            }

            private void bindContact(Contact2 contact) {
                if (contact != null) {
                    bindCallerHeader(contact);
                }
            }
        };
        threadHandler.executeTask(contactTask, new Void[0]);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Links and addresses share one branch: the stored text is parsed as a URI and opened with
        // a VIEW intent tagged with this app's package name.
        if (item.getItemId() == R.id.menu_item_open_link
                || item.getItemId() == R.id.menu_item_open_address)
        {
            Uri uri = Uri.parse(phoneNumber);
            final Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app can handle the URI, the failure is only logged and the user sees
                // nothing.
                PingerLogger.getInstance().log("VocemailTranscriptionFragment Actvity was not found "
                        + "for intent, " + intent.toString());
            }
        }
        else if (item.getItemId() == R.id.menu_item_call_number)
        {
            //check that user is not calling himself
            if(phoneNumberHelper.isOwnNumber(phoneNumber))
            {
                runSafely(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialogHelper.createMessageDialog()
                                .setMessage(getString(R.string.cannot_call_yourself, getString(R.string.app_name)))
                                .show(getLifecycleActivity()
                                        .getSupportFragmentManager());
                    }
                });
            }
            else
            {
                //normalize the number, look it up, then place the call
                phoneNumber = phoneNumberHelper.stripFormatting(phoneNumber);
                phoneNumber = phoneNumberHelper.normalizeNumber(phoneNumber);
                // The call dials the E.164 form of the normalized number, while the texting branch
                // below keeps the normalized form without that conversion.
                final String dialNumber = phoneNumberHelper.toE164(phoneNumber);
                // The lookup result is ignored; the call starts once the background task finishes,
                // with no contact details passed.
                ContactLookupTask contactTask = new ContactLookupTask(dialNumber, textfreeGateway)
                {
                    @Override
                    protected void onPostExecute(Contact2 result)
                    {
                        navigationHelper.startCall(getLifecycleActivity(), dialNumber, null, null,false);
                    }
                };
                threadHandler.executeTask(contactTask, new Boolean[0]);
            }
        }
        else if (item.getItemId() == R.id.menu_item_send_message)
        {
            //check that user is not texting himself
            if(phoneNumberHelper.isOwnNumber(phoneNumber))
            {
                runSafely(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialogHelper.createMessageDialog()
                                .setMessage(getString(R.string.cannot_text_yourself, getString(R.string.app_name)))
                                .show(getLifecycleActivity()
                                        .getSupportFragmentManager());
                    }
                });
            }
            else
            {
                phoneNumber = phoneNumberHelper.stripFormatting(phoneNumber);
                phoneNumber = phoneNumberHelper.normalizeNumber(phoneNumber);
                // Emergency numbers and 311 cannot be texted: the dialog shows the normalized
                // number and no conversation opens.
                if (phoneNumberValidator.isEmergencyNumber(phoneNumber) || "311".equals(phoneNumber))
                {
                    dialogHelper.createMessageDialog()
                            .setMessage(getString(R.string.emergency_error, phoneNumber))
                            .show(getLifecycleActivity()
                                    .getSupportFragmentManager());
                }
                else
                {
                    navigationHelper.openConversation(getContext(), phoneNumber);
                }
            }
        }
        else if (item.getItemId() == R.id.menu_item_send_email)
        {
            // Pulls an email address out of the selected text and opens a mail composer with that
            // single recipient and no subject or body.
            startActivity(nativeEmailNavigator.createEmailIntent(new String[]{linkHelper.extractEmailAddress(phoneNumber)}, null, null, null));
        }
        else if (item.getItemId() == R.id.menu_item_message_forward_text)
        {
            // Forwarding sends the whole transcript, not just the selected text, to the contact
            // search screen in mode 0.
            Intent intent = new Intent(getLifecycleActivity(), SearchContacts.class);
            intent.putExtra("text", binding.transcriptText.getText().toString());
            intent.putExtra("mode", 0);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.menu_item_media_object_copy)
        {
            // Copy also takes the full transcript rather than the selection.
            textConverter.copyToClipboard(binding.transcriptText.getText().toString());
            Toast.makeText(getLifecycleActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
        // Every branch falls through to the superclass, so the menu framework gets its return
        // value even when an item was handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Until a long press stores selected text, nothing is added here, so the menu holds only
        // what the superclass adds.
        if (!TextUtils.isEmpty(phoneNumber))
        {
            uiHandler.populateContextMenu(getLifecycleActivity(), menu, phoneNumber);
        }
    }
}
