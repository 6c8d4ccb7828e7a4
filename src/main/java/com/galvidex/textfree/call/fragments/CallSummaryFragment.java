/*
 * Shows the summary of an ended call and lets the user favorite the caller or add them as a
 * contact, send a text, redial, or close the screen. onStart hands the call arguments to the view
 * model, whose LiveData streams are observed in onViewCreated to set the contact, fill the header,
 * style the favorite button, show snackbars and handle one-shot dialog and contact events. Clicks
 * do nothing until a contact with an E.164 number has arrived through that LiveData. Adding a
 * contact and opening a conversation both end in finishSafely, which clears the call summary
 * preferences and then finishes the host activity.
 */
package com.galvidex.textfree.call.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.resources2.ResAttr;

import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.ui.ext.FragmentUtilsKt;
import app.ui.ext.ThemeColorKt;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.util.Toaster;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.CallSummaryPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.contacts.domain.model.ContactItem;
import com.galvidex.textfree.call.contacts.domain.model.NabContact;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.summary.CallSummaryCta;
import com.galvidex.textfree.call.summary.CallSummaryDialog;
import com.galvidex.textfree.call.summary.CallSummaryInfo;
import com.galvidex.textfree.call.summary.CallSummaryViewModel;
import com.galvidex.textfree.call.summary.CallSummaryViewState;
import com.galvidex.textfree.call.util.helpers.NabHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import app.binding.CallEndedBinding;

import config.BuildConfig;
import debug.Preconditions;

import kotlin.Unit;

import events.AnalyticsEvent;

import javax.inject.Inject;

import permissiongroups.PermissionGroup;

/**
 * Shows the summary of a call that has ended.
 */
public class CallSummaryFragment extends PingerFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	/**
	 * The injected fields below are package-private so CallSummaryFragment__MemberInjector can
	 * assign them directly; they stay null until that injector has run on this instance.
	 */
	@Inject
	ConversationIntentProvider conversationIntentProvider;

	@Inject
	CallSummaryPreferences callSummaryPreferences;

	@Inject
	PhoneNumberValidator phoneNumberValidator;

	@Inject
	NavigationHelper navigationHelper;

	@Inject
	RequestPermissionShowingDeniedAndRationaleDialogs requestPermissionGroupShowingDeniedAndRationaleDialogs;

	@Inject
	DialogHelper dialogHelper;

	@Inject
	PermissionChecker permissionChecker;

	@Inject
	PhoneNumberFormatter phoneNumberFormatter;

	@Inject
	ViewModelFactory viewModelFactory;

	@Inject
	Toaster toaster;

	@Inject
	NabHelper nabHelper;

	/**
	 * Written only by setContact from the view model's contact LiveData, so it is null until the
	 * first value arrives; onMenuItemClick dereferences it without a check because the popup is
	 * only opened from onClick after its null guard.
	 */
	@Deprecated
	@Nullable
	private ContactItem contact;
	/**
	 * Assigned in onCreateView; bindHeader, bindStatus and setupListeners use it without a null
	 * check, which holds because they run from onViewCreated or from observers tied to the view
	 * lifecycle.
	 */
	private CallEndedBinding binding;
	/**
	 * Created in onCreate with this fragment as the ViewModelStore owner, so the same instance is
	 * returned across configuration changes.
	 */
	private CallSummaryViewModel viewModel;

	/**
	 * Show add contact menu.
	 *
	 * @param button anchor view of the menu
	 */
	private void showAddContactMenu(View button) {
		// Gravity.START aligns the popup with the start edge of the anchor button.
		PopupMenu popup = new PopupMenu(getContext(), button, Gravity.START);
		popup.getMenuInflater().inflate(Menus.add_contact_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public void onClick(View v) {
		// Every button, including close, is ignored while no contact or no E.164 number is known.
		if (contact == null || TextUtils.isEmpty(contact.getPhoneNumberE164())) {
			return;
		}

		if (v.getId() == ResourceIds.add_or_favorite_contact) {
			// When hasContactPermission is true the button toggles the favorite state; otherwise
			// the number is checked before the add-contact menu is offered.
			if (hasContactPermission()) {
				viewModel.updateFavoriteStatus();
			} else {
				// A number that fails the phone pattern gets an explanatory alert instead of the
				// menu, so the add-contact intents below never see it.
				if (!phoneNumberValidator.matchesPhonePattern(contact.getPhoneNumberE164())) {
					dialogHelper.createAlertDialog()
							.setMessageResource(StringIds.add_possible_only_with_valid_numbers)
							.setTag("call_invalid_numbers")
							.showIn(getFragmentManager());
				} else {
					showAddContactMenu(v);
				}
			}
		} else if (v.getId() == ResourceIds.send_text_btn) {
			viewModel.onTextButtonClicked();
		} else if (v.getId() == ResourceIds.redial_btn) {
			// The name lookup is sent for the same E.164 number just before the call is started
			// with it.
			viewModel.sendNameForAddress(contact.getPhoneNumberE164());
			navigationHelper.startCall(getActivity(), contact.getPhoneNumberE164(), null, null, false);
		} else if (v.getId() == ResourceIds.close_button) {
			// Close is routed through back handling so the activity treats it exactly like the
			// back key.
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this fragment for request ids 3009 and 3017 on the RequestService singleton;
		// onStart registers the same two ids again through the inherited requestService.
		RequestService.getInstance().addListener(3009, this);
		RequestService.getInstance().addListener(3017, this);

		viewModel = new ViewModelProvider(this, viewModelFactory)
				.get(CallSummaryViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned root to the
		// container itself.
		binding = DataBindingUtil.inflate(inflater, Layouts.call_summary_layout, container, false);
		return binding.getRoot();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		FragmentActivity activity = getActivity();

		// Both branches format the number and build the intent first, but start it only from the
		// callback run by the contacts permission request; with no activity nothing happens, yet
		// the click is still reported as handled.
		if (item.getItemId() == ResourceIds.menu_item_add_new_contact) {
			final String number = phoneNumberFormatter.formatNumber(contact.getPhoneNumberE164());
			final String name = contact.getDisplayName();
			final Intent intent = nabHelper.createNewContactIntent(number, name);
			if (activity != null) {
				requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity, PermissionGroup.Contacts.INSTANCE,
						() -> addToNewContact(intent, activity, number, name));
			}
		} else if (item.getItemId() == ResourceIds.menu_item_add_to_existing) {
			final String number = phoneNumberFormatter.formatNumber(contact.getPhoneNumberE164());
			final Intent intent = nabHelper.createInsertContactIntent(number);
			if (activity != null) {
				requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity, PermissionGroup.Contacts.INSTANCE,
						() -> addToExistingContact(intent, activity, number));
			}
		}
		// Returning true tells PopupMenu the selection was consumed.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		Preconditions.check(BuildConfig.DEBUG && getArguments() != null, "arguments null for call logging");

		Bundle args = getArguments();
		// A missing duration reads as 0 and a missing number is replaced by an empty string, while
		// the call type label may be passed on as null.
		if (args != null) {
			viewModel.onCallSummaryStarted(
					args.getLong("call_duration"),
					args.getString("call_phone_number") != null ? args.getString("call_phone_number") : "",
					args.getString("call_type_label")
			);
		}

		requestService.addListener(3009, this);
		requestService.addListener(3017, this);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);

		// Observers use the view lifecycle owner, so they stop when the view is destroyed and are
		// registered anew each time onViewCreated runs.
		viewModel.getContactDataLiveData().observe(getViewLifecycleOwner(), this::setContact);
		viewModel.getToastMessageLiveData().observe(getViewLifecycleOwner(), msg -> showToast(root, msg));
		viewModel.getCallSummary().observe(getViewLifecycleOwner(), this::bindHeader);
		viewModel.getIconStateLiveData().observe(getViewLifecycleOwner(), this::bindStatus);
		viewModel.getContactEventLiveData().observe(getViewLifecycleOwner(), this::observeContact);
		viewModel.getActionStateLiveData().observe(getViewLifecycleOwner(), this::observeEvents);
		setupListeners();
	}

	private void setContact(ContactItem contact) {
		this.contact = contact;
	}

	private void showToast(View anchor, String message) {
		toaster.showSnack(anchor, message);
	}

	private void bindHeader(CallSummaryInfo callSummaryInfo) {
		binding.titleText.setText(callSummaryInfo.getCallType());
		binding.subtitleText.setText(callSummaryInfo.getCallerName());
		binding.descriptionText.setText(callSummaryInfo.getDuration());
		binding.iconImage.setImageResource(callSummaryInfo.getCallTypeResourceId());
	}

	private void bindStatus(CallSummaryCta callSummaryCta) {
		binding.addOrFavoriteLabel.setText(callSummaryCta.getButtonStringResourceId());
		binding.addOrFavoriteIcon.setImageResource(callSummaryCta.getButtonResourceId());
		// Only the unfavorite call to action uses the action color; every other call to action
		// gets the system controls color.
		if (callSummaryCta instanceof CallSummaryCta.UnfavoriteCta) {
			binding.addOrFavoriteIcon.setImageTintList(
					ColorStateList.valueOf(ThemeColorKt.resolveColor(getContext(), ResAttr.colorAction)));
		} else {
			binding.addOrFavoriteIcon.setImageTintList(
					ColorStateList.valueOf(ThemeColorKt.resolveColor(getContext(), ResAttr.colorSysControls)));
		}
	}

	private void observeEvents(CallSummaryViewState callSummaryViewState) {
		observeResult(callSummaryViewState.getDialog());
	}

	private void observeContact(ConsumableValue<ContactItem> contactItemConsumableValue) {
		contactItemConsumableValue.consume(this::onContactLoaded);
	}

	/**
	 * Opens the conversation for the loaded contact, which also finishes the activity through
	 * openConversation.
	 */
	private Unit onContactLoaded(ConsumableValue<ContactItem> contactItemConsumableValue, ContactItem contactItem) {
		openConversationSafely(contactItem);
		return null;
	}

	/**
	 * Handles a dialog event coming from the view model.
	 *
	 * @param consumableEvent to observe
	 */
	private void observeResult(@Nullable ConsumableValue<CallSummaryDialog> consumableEvent) {
		if (consumableEvent != null) {
			consumableEvent.consume(this::handleAction);
		}
	}

	private Unit handleAction(ConsumableValue<CallSummaryDialog> event,
			CallSummaryDialog callSummaryDialog) {
		// Only SimpleError and TextVerificationCodeNotAllowed produce a dialog; any other
		// CallSummaryDialog subtype is consumed without visible effect.
		if (callSummaryDialog instanceof CallSummaryDialog.SimpleError cast) {
			// The error message is resolved against this fragment before display, for example a
			// string resource carried by the event.
			showDialog(FragmentUtilsKt.resolveString(this, cast.getMessage()));
		} else if (callSummaryDialog instanceof CallSummaryDialog.TextVerificationCodeNotAllowed cast) {
			showVerificationDialog(cast.getContact());
		}
		return null;
	}

	private void showDialog(String errorMessage) {
		dialogHelper.createAlertDialog().setMessage(errorMessage).showIn(getParentFragmentManager());
	}

	private void showVerificationDialog(ContactItem contact) {
		// The positive button leads to the monthly number subscription with an analytics event
		// naming this contact, while the negative button has no listener of its own.
		dialogHelper.createAlertDialog()
				.setMessage(getString(StringIds.verification_code_selected_message))
				.setPositiveButton(getString(StringIds.subscribe), dialogInterface -> openSubscribe(contact, dialogInterface))
				.setNegativeButton(getString(StringIds.ok), null)
				.showIn(getParentFragmentManager());
	}

	private void openSubscribe(ContactItem contact, DialogInterface dialogInterface) {
		// Navigation only happens while the fragment is attached to an activity.
		if (getActivity() != null) {
			navigationHelper.navigateToSubscription(getActivity(), FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE, false,
					new AnalyticsEvent.MessageVerificationCodeOpenThread(
							"Message Verification Code Thread", contact));
		}
	}

	private Unit addToNewContact(Intent intent, FragmentActivity activity, String address, String name) {
		// New contacts pass the display name and false, while existing contacts pass the
		// placeholder "-na-" and true; both use request code 1014.
		nabHelper.startContactIntent(intent, activity, address, name, false, 1014);
		// The summary screen finishes right after the contact intent is started, so the user does
		// not come back to it.
		finishSafely();
		return null;
	}

	private Unit addToExistingContact(Intent intent, FragmentActivity activity, String address) {
		nabHelper.startContactIntent(intent, activity, address, "-na-", true, 1014);
		finishSafely();
		return null;
	}

	private void setupListeners() {
		binding.addOrFavoriteContact.setOnClickListener(this);
		binding.sendTextButton.setOnClickListener(this);
		binding.redialButton.setOnClickListener(this);
		binding.closeButton.setOnClickListener(this);
	}

	private boolean hasContactPermission() {
		return !(contact instanceof NabContact) || (
				((NabContact) contact).getNativeContactId() > 0 &&
						permissionChecker.hasNoneGranted(android.Manifest.permission_group.CONTACTS));
	}

	private void finishSafely() {
		// Preferences are cleared before notifyAndFinish is handed to runSafely, so they are
		// cleared whatever runSafely then does.
		callSummaryPreferences.clear();
		runSafely(this::notifyAndFinish);
	}

	private void notifyAndFinish() {
		// Event 4043 is sent before the activity is finished.
		requestService.sendEvent(4043);
		getActivity().finish();
	}

	public void refreshCallSummary() {
		// Public entry point for callers outside this class to ask the view model to publish its
		// contact again.
		viewModel.publishContact();
	}

	private void openConversationSafely(ContactItem contactItem) {
		runSafely(() -> openConversation(contactItem));
	}

	private void openConversation(ContactItem contact) {
		final FragmentActivity activity = getActivity();
		// Without an activity no conversation is opened, but finishSafely still runs.
		if (activity != null) {
			startActivity(conversationIntentProvider.getConversationIntent(activity, contact));
		}
		finishSafely();
	}
}
