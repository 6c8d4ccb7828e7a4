/*
 * Runs a dialpad screen around a DialpadFragment and sends its call, text and get-minutes buttons
 * to actions. The fragment is found or added under the tag "dialpad_fragment", and it alone holds
 * the entered number. setDialNumber and getDialNumber look it up by that tag each time, so it must
 * be findable when they run. A number can come from saved state or from the "call_key_number"
 * intent extra, and the extra is applied later, in onResume. The minutes and quality labels
 * refresh on every resume and when onSuccessMessage receives one of the four registered codes.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.BaseActionBarFragmentActivity;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.PTAPICallBase;

import o.ActiveCallTracker;
import o.Analytics;
import o.AppUtils;
import o.AlertDialogFragment;
import o.CallDialer;
import o.Contact;
import o.DialNumberTask;
import o.DialpadFragment;
import o.EventBus;
import o.PollingManager;
import o.ScreenInfo;
import o.SendTextTask;

public class Dialpad extends BaseActionBarFragmentActivity implements DialpadFragment.Listener,
        CallDialer.Listener {

    private TextView callButton;
    private TextView textButton;
    private TextView qualityText;
    /**
     * Doubles as the minutes label: updateMinutes writes the remaining whole minutes into this
     * button's text.
     */
    private TextView getMinutesButton;
    /**
     * Created in onCreate and used by placeCall only when a new call has to be dialed.
     */
    private CallDialer callHelper;

    /**
     * One listener is shared by the three action buttons and dispatches on view id; any other id
     * falls to the default branch and is ignored.
     */
    private class DialpadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dialpad_call:
                    dialEnteredNumber();
                    break;
                case R.id.tv_dialpad_text:
                    sendText();
                    break;
                case R.id.tv_dialpad_get_minutes:
                    PollingManager.recordAction("dialpad");
                    startGetMinutesOrPoints();
                    break;
                default:
                    break;
            }

        }

    }

    // Static access to the private conversation and call helpers.
    public static void launchConversation(Dialpad dialpad, Contact contact) {
        dialpad.openConversation(contact);
    }

    public static void launchCall(Dialpad dialpad, Contact contact) {
        dialpad.placeCall(contact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialpad_layout);
        // initViews must run first, because setListeners and the later label updates use the views
        // it looks up, and it also adds the fragment that holds the number.
        initViews();
        setListeners();
        initCallHelper();
        // Handlers are registered last, so message-driven label updates only start once the views
        // exist.
        registerMessageHandlers();
    }

    @Override
    protected void onStart() {
        ignoreMOS();// don't show mos field
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is removed from the intent once applied, so later resumes keep the pad as is.
        // onRestoreInstanceState runs before onResume, so a number from the intent replaces a
        // restored one.
        if (getIntent().getStringExtra("call_key_number") != null) {
            setDialNumber(getIntent().getStringExtra("call_key_number"));
            getIntent().removeExtra("call_key_number");
        }
        // Both labels are refreshed on each resume, so current values show even if no message
        // arrived while the screen was hidden.
        updateMinutes();
        updateQuality();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String number = getDialNumber();
        // Only a non-empty number is saved, so an empty pad leaves no key and
        // onRestoreInstanceState leaves the pad alone.
        if (!TextUtils.isEmpty(number)) {
            outState.putString("call_key_number", number);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // This uses the same key as the intent extra, and onResume may still overwrite the value
        // if the intent carries one.
        if (outState.containsKey("call_key_number")) {
            setDialNumber(outState.getString("call_key_number"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1012 clears the pad; other codes and cancelled
        // results keep the number.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1012:
                    setDialNumber("");
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews() {
        qualityText = (TextView) findViewById(R.id.tv_dialpad_quality);
        getMinutesButton = (TextView) findViewById(R.id.tv_dialpad_get_minutes);
        callButton = (TextView) findViewById(R.id.tv_dialpad_call);
        textButton = (TextView) findViewById(R.id.tv_dialpad_text);
        // The text button starts disabled; in this class only setCallButtonsEnabled turns it on,
        // together with the call button.
        textButton.setEnabled(false);
        Bundle args = new Bundle();
        // The mode is passed as its enum ordinal, an int, in the fragment arguments.
        args.putInt("dialpad_type", DialpadFragment.Mode.NORMAL.ordinal());
        DialpadFragment f = (DialpadFragment) getSupportFragmentManager().findFragmentByTag(
                "dialpad_fragment");
        // After a recreate the fragment manager already holds the fragment under this tag. It is
        // then reused with only its mode reset, so no second fragment is created.
        if (f == null) {
            f = new DialpadFragment();
            f.setArguments(args);
        } else {
            f.setMode(DialpadFragment.Mode.NORMAL.ordinal());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.dialpad_fragment, f, "dialpad_fragment");
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of this transaction being left out of that saved state.
        transaction.commitAllowingStateLoss();
    }

    private void setListeners() {
        DialpadClickListener listener = new DialpadClickListener();
        getMinutesButton.setOnClickListener(listener);
        callButton.setOnClickListener(listener);
        textButton.setOnClickListener(listener);
    }

    private void initCallHelper() {
        callHelper = new CallDialer(this, this, true);
    }

    private void registerMessageHandlers() {
        // onSuccessMessage handles exactly these four codes: the first three refresh the minutes
        // label, and 2037 refreshes the quality label.
        EventBus.getInstance().register(2106, this, 0);
        EventBus.getInstance().register(2099, this, 0);
        EventBus.getInstance().register(2097, this, 0);
        EventBus.getInstance().register(2037, this);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2097:
            case 2099:
            case 2106:
                updateMinutes();
                return true;
            case 2037:
                updateQuality();
                return true;
            default:
                // Codes not handled here go to the base class, so its own message handling keeps
                // working.
                return super.onSuccessMessage(msg);
        }
    }

    private void updateQuality() {
        // AppUtils maps the rating to a string resource, which is formatted into the voice_quality
        // text, and to an icon drawn to the left of the label.
        ConnectionQuality qualityRating = VoiceManager.getInstance().getConnectionQuality();
        qualityText.setText(getString(R.string.voice_quality, getString(AppUtils
                .getQualityText(qualityRating))));
        qualityText.setCompoundDrawablesWithIntrinsicBounds(
                AppUtils.getQualityIcon(qualityRating), 0, 0, 0);
    }

    private void updateMinutes() {
        getMinutesButton
                .setText(getString(R.string.minutes_remaining_plain,
                        (VoiceManager.getInstance().getCallSecondsRemaining() * 1000L / 60000L)));
    }

    private void setDialNumber(String number) {
        // The fragment is looked up by tag on every call instead of being cached, so after a
        // recreate the current instance is the one used.
        DialpadFragment f = (DialpadFragment) getSupportFragmentManager().findFragmentByTag(
                "dialpad_fragment");
        f.setDialNumber(number);
    }

    private String getDialNumber() {
        DialpadFragment f = (DialpadFragment) getSupportFragmentManager().findFragmentByTag(
                "dialpad_fragment");
        return f.getDialNumber();
    }

    private void dialEnteredNumber() {

        String number = getDialNumber();

        // The code "*#9999#" is checked first and opens the call statistics screen instead of
        // dialing.
        if (number.equals("*#9999#")) {
            startActivity(new Intent(this, CallStatisticsActivity.class));
        } else if (TextUtils.isEmpty(number)) {
            if (!TextUtils.isEmpty(ActiveCallTracker.getInstance().getLastDialed())) {
                setDialNumber(ActiveCallTracker.getInstance().getLastDialed());
            }
        } else {
            // The number is stored as last dialed before the task starts, so it can be recalled
            // even if dialing does not succeed.
            ActiveCallTracker.getInstance().setLastDialed(number);
            AppUtils.executeTask(new DialNumberTask(this, number), new Void[0]);
        }
    }

    @Override
    public ScreenInfo.ScreenType getScreenType() {
        return ScreenInfo.ScreenType.DIALPAD;
    }

    @Override
    public void setCallButtonsEnabled(boolean enabled) {
        callButton.setEnabled(enabled);
        textButton.setEnabled(enabled);
    }

    private void placeCall(final Contact address) {
        // There are three outcomes. If ActiveCallTracker reports an active call,
        // AppUtils.placeCall handles the address. If VoiceManager holds a call to the same number,
        // that call's screen is reopened. Otherwise CallDialer dials a new call and the attempt is
        // tracked.
        if (ActiveCallTracker.getInstance().hasActiveCall()) {
            AppUtils.placeCall(address.getAddress(), (Activity) this);

        } else {
            PTAPICallBase call = VoiceManager.getInstance().getActiveCall2();
            if (call != null
                    && AppUtils.isSameNumber(address.getAddress(), call.getPhoneAddress()
                            .getNumber())) {
                // Reopens the existing call with its call id and from_dialpad set to false, unlike
                // startCallScreen, which passes no id and true.
                startActivity(buildCallIntent(address, call.getCallId(), false));
            } else {
                callHelper.dial(address);
                Analytics.getInstance().trackEvent("Make Call (attempt or connected)", "from",
                        "dialpad");
            }
        }
    }

    @Override
    public void startCallScreen(Contact address) {
        startActivity(buildCallIntent(address, null, true));
    }

    private Intent buildCallIntent(Contact address, String callId, boolean fromDialpad) {
        Intent intent = new Intent(this, CallScreen.class);
        intent.putExtra("contact_address", address);
        intent.putExtra("contact_address_id", address.getId());
        // A null or empty callId leaves the call_id extra out entirely.
        if (!TextUtils.isEmpty(callId)) {
            intent.putExtra("call_id", callId);
        }
        intent.putExtra("from_dialpad", fromDialpad);
        return intent;
    }

    private void sendText() {
        String number = getDialNumber();
        // Emergency numbers and "311" are refused with an error dialog before the empty check, so
        // they never reach SendTextTask.
        if (AppUtils.isEmergencyNumber(number) || "311".equals(number)) {
            AlertDialogFragment.show(
                    getSupportFragmentManager(),
                    AlertDialogFragment.createMessage(getString(R.string.emergency_error, number),
                            null), null);

        } else if (TextUtils.isEmpty(number)) {
            // An empty pad is filled with the last dialed number instead of sending anything.
            setDialNumber(ActiveCallTracker.getInstance().getLastDialed());
        } else {
            AppUtils.executeTask(new SendTextTask(this, number), new Void[0]);
        }
    }

    @Override
    protected void onPageSelected(int position) {
    }

    @Override
    protected int getNavigationIcon() {
        return -1;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.dialpad);
    }

    @Override
    public void addContact(String address) {
        // Both add-contact paths log the same analytics event before handing the address to
        // AppUtils.
        Analytics.getInstance().trackEvent("Add Contact", "location", "dialpad", true);
        AppUtils.openNewContact(address, this);
    }

    private void openConversation(final Contact contact) {
        PollingManager.recordOrigin("dialpad");
        Intent intent = new Intent(this, Conversation.class);
        intent.putExtra("address_id", contact.getId());
        intent.putExtra("address", contact.getAddress());
        intent.putExtra("address_type", contact.getAddressType());
        intent.putExtra("address_label", contact.getAddressLabel());
        intent.putExtra("custom_address_label", contact.getCustomAddressLabel());
        intent.putExtra("display_name_or_address", contact.getDisplayNameOrAddress());
        intent.putExtra("contact_or_group_picture_url", contact.getPictureUrl());
        startActivity(intent);
        // The dialpad closes once the conversation starts, so back from the conversation does not
        // return here.
        finish();
    }

    @Override
    public void addContactToExisting(String address) {
        Analytics.getInstance().trackEvent("Add Contact", "location", "dialpad", true);
        AppUtils.addToExistingContact(address, null, this);
    }
}
