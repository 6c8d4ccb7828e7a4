package com.galvidex.textfree.call.fragments.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.beans.ContactAddress;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.calls.AbstractCallViewModel;
import com.galvidex.textfree.call.spam.SpamUtils;
import com.galvidex.textfree.call.ui.callscreen.UserCallDetailsView;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.voice.PTAPICallBase;

import java.io.Serializable;

import javax.inject.Inject;

import calls.CallsFragmentActivityCommunication;
import debug.Assertions;
import debug.BuildConfigFlags;

/**
 * Generic abstract class for call fragments
 */
public abstract class AbstractCallFragment extends PingerFragment implements Handler.Callback {

  public static final String KEY_NAVIGATE_TO_CALL_ADDRESS = "navigate_to_call_contact_address";
  public static final String TAG_CALL_FRAGMENT = "call_fragment";
  public static final String KEY_CONTACT_ADDRESS = "contact_address";
  public static final String KEY_CONTACT_ADDRESS_ADDRESS = "contact_address_address";
  public static final String KEY_CONTACT_ADDRESS_NAME = "contact_address_name";
  /**
   * Returned by the getters below when no contact is set. The byte -1 widens to -1 as an int or
   * long, so getContactId() gives -1L with no contact.
   */
  public static final byte DEFAULT_ID = -1;

  protected ContactAddress contactAddress;
  protected CallsFragmentActivityCommunication callsFragmentActivityCommunication;
  protected UserCallDetailsView userCallDetailsView;
  protected Handler handler;

  @Inject
  NameHelper nameHelper;

  @Inject
  UiHandler uiHandler;

  @Inject
  PermissionChecker permissionChecker;

  @Inject
  PhoneNumberHelper phoneNumberHelper;

  @Inject
  TextfreeGateway textfreeGateway;

  @Inject
  PhoneNumberFormatter phoneNumberFormatter;

  @Inject
  ViewModelFactory viewModelFactory;

  @Inject
  VoiceManager voiceManager;

  @Inject
  SpamUtils spamUtils;

  protected AbstractCallViewModel abstractCallViewModel;

  /**
   * Constructor
   */
  public AbstractCallFragment() {
    // Handler(Callback) binds to the current thread's Looper. The fragment must be constructed on
    // a thread that has one, and queued messages are handled on that thread.
    this.handler = new Handler(this);
  }

  /**
   * Adds Serializable containing selected contact details to Intent Extras, if available
   *
   * @param intent intent to which we want to add information
   */
  public void addContactAddressToIntent(Intent intent) {
    // Does nothing when no contact is set.
    if (contactAddress != null) {
      Bundle extras = intent.getExtras();
      Serializable contactAddressExtra = extras != null ? extras.getSerializable(KEY_CONTACT_ADDRESS) : null;

      // An existing contact extra in the intent is kept. The fragment's contact only fills a
      // missing one.
      if (contactAddressExtra == null) {
        intent.putExtra(KEY_CONTACT_ADDRESS, contactAddress);
      }
    }
  }

  /**
   * Gets the current contact address.
   *
   * @return e164 formatted address
   */
  public String getContactAddress() {
    return contactAddress != null ? contactAddress.getAddressE164() : null;
  }

  /**
   * Gets the current contact address label.
   *
   * @return contact address label
   */
  public int getContactAddressLabel() {
    // The label is narrowed to int. With no contact, DEFAULT_ID gives -1.
    return contactAddress != null ? (int) contactAddress.getAddressLabel() : DEFAULT_ID;
  }

  /**
   * Gets the current contact type.
   *
   * @return contact type
   */
  public byte getContactAddressType() {
    return contactAddress != null ? contactAddress.getAddressType() : DEFAULT_ID;
  }

  /**
   * Gets the current contact custom address.
   *
   * @return contact custom address
   */
  public String getContactCustomAddress() {
    return contactAddress != null ? contactAddress.getCustomAddressLabel() : null;
  }

  /**
   * Get display name or address
   *
   * @return Display name or address of current contact
   */
  public String getContactDisplayNameOrAddress() {
    return contactAddress != null ? contactAddress.getDisplayNameOrAddress(permissionChecker) : null;
  }

  /**
   * Gets the active contact id.
   *
   * @return the id associated with the contact, will return -1 if no contact is set
   */
  public long getContactId() {
    return contactAddress != null ? contactAddress.getId() : DEFAULT_ID;
  }

  /**
   * Gets contact native (Android) contact id, will return -1 if no contact is set
   *
   * @return the android native id associated with the contact
   */
  public long getContactNativeContactId() {
    return contactAddress != null ? contactAddress.getNativeContactId() : DEFAULT_ID;
  }

  /**
   * Gets the contact picture url.
   *
   * @return active contact picture url, null if no contact is set
   */
  public String getContactPictureUrl() {
    return contactAddress != null ? contactAddress.getPictureUrl() : null;
  }

  /**
   * Sets up the contact address for the current call.
   */
  protected abstract void handleContactSetup();

  @Override
  public boolean handleMessage(Message msg) {
    // These are the request codes registered in registerListeners. Returning true marks them
    // handled, and every other code returns false.
    switch (msg.what) {
      case 3010:
      case 3011:
      case 3017:
        // With no arguments or an empty address, nothing is looked up, but the message is still
        // reported as handled.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_CONTACT_ADDRESS_ADDRESS))) {
          abstractCallViewModel.onGetOrInsert(getArguments().getString(KEY_CONTACT_ADDRESS_ADDRESS), null, contactAddressOptional -> {
            // The contact is replaced even when the UI cannot be updated. Only the view refresh is
            // skipped.
            contactAddress = contactAddressOptional;
            if (uiHandler.canUpdateUi(this)) {
              updateContactProfileInformation();
            }
            return null;
          });
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Initialize user interface views
   *
   * @param view parent view for the lookup of the children views
   */
  protected abstract void initViews(View view);

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The host activity must implement CallsFragmentActivityCommunication. If it does not,
    // attaching fails with a message naming the activity.
    try {
      this.callsFragmentActivityCommunication = (CallsFragmentActivityCommunication) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement CallsFragmentActivityCommunication");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with startSpamMonitoring in onViewCreated, which is also where abstractCallViewModel
    // is assigned.
    abstractCallViewModel.stopSpamMonitoring();
  }

  @Override
  public void onRequestCompleted(Request request, Message message) {
    super.onRequestCompleted(request, message);
    // A copy of the message is queued, so handleMessage runs later on the handler's thread instead
    // of inside this callback.
    handler.sendMessage(Message.obtain(message));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    initViews(view);
    setupListeners();
    // The view model must exist before registerListeners and handleContactSetup. Both
    // handleMessage and updateContactProfileInformation read it.
    abstractCallViewModel = ViewModelProviders.of(this, viewModelFactory).get(AbstractCallViewModel.class);
    abstractCallViewModel.startSpamMonitoring();
    PTAPICallBase call = voiceManager.getActiveCall();
    // The SIP call id is only recorded when a call is already active.
    if (call != null) {
      abstractCallViewModel.updateSipCallId(call.getCallStatistics().getCallId());
    }

    registerListeners();
    handleContactSetup();
    // Spam-state updates are ignored while contactAddress is null, so the name appears once a
    // contact is set.
    abstractCallViewModel.getSpamState().observe(this, this::updateUserDetailsName);
  }

  /**
   * Registers this fragment for the results of the contact requests
   */
  protected void registerListeners() {
    requestService.addRequestListener(3010, this);
    requestService.addRequestListener(3011, this);
    requestService.addRequestListener(3017, this);
  }

  /**
   * Sets up the views' listeners
   */
  protected abstract void setupListeners();

  /**
   * Updates the displayed name, marking it as spam when needed.
   */
  private void updateUserDetailsName(Boolean isSpamCall) {
    // With no contact or an empty display name, the current name in the view is left unchanged.
    if (contactAddress != null) {
      String displayName = contactAddress.getFormattedDisplayNameOrAddress(permissionChecker, phoneNumberFormatter);
      if (!TextUtils.isEmpty(displayName)) {
        // For a spam call, the name is wrapped in the spam_with_info string.
        userCallDetailsView.setDisplayName(isSpamCall ? getString(R.string.spam_with_info, displayName) : displayName);
      }
    }
  }

  /**
   * Updates the contact information for the current call.
   */
  public void updateContactProfileInformation() {
    Assertions.check(BuildConfigFlags.DEBUG && contactAddress != null, "ContactAddress is null");

    // Uses the last known spam state. The live observer keeps the name current afterwards.
    updateUserDetailsName(abstractCallViewModel.getSpamState().getValue());
    updateUserDetailsPicture();
    updateCallStatus();
  }

  /**
   * Updates the contact picture / initials label for the current call.
   */
  protected void updateUserDetailsPicture() {
    // Expects contactAddress to be set.
    String displayNameOrAddress = contactAddress.getDisplayNameOrAddress(permissionChecker);
    // Initials are shown only when the contacts permission group is granted. Otherwise null is
    // passed to the view.
    String initials = permissionChecker.isPermissionGranted(Manifest.permission_group.CONTACTS) ? nameHelper.getInitials(displayNameOrAddress) : null;
    userCallDetailsView.setPictureInitials(initials);
  }

  /**
   * Update any other views which need to be updated based on the call status
   */
  protected abstract void updateCallStatus();
}
