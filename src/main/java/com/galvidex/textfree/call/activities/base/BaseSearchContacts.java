/*
 * Hosts one of two contact screens in a single container, chosen by the intent's "mode" extra:
 * mode 0 composes a new message through a new-message fragment that can hold a nested conversation
 * fragment, and mode 1 shows a contacts list with ads. The mode field is shared by the lifecycle,
 * keyboard, back, ad and permission callbacks, and is set to 3 while the contacts permission is
 * missing. handleIntent runs from onCreate and onNewIntent and either builds the fragment at once
 * or starts a permission request. The permission callbacks and onResume then swap in the contacts
 * fragment or a deny-permission fragment.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resources.AnimRes;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResDrawable;
import app.fragments.BaseContactsFragmentProvider;
import app.input.ConfigurationListener;
import app.input.InputConfigurationController;
import ui.base.ConversationBaseActivity;
import permissiongroups.PermissionGroup;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.app.startup.AppForegroundHandler;
import com.galvidex.common.app.startup.ForegroundHandlerRegistry;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog;
import com.galvidex.textfree.call.beans.ContactAddress2;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.contacts.view.SearchablePingerFragment;
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragment;
import com.galvidex.textfree.call.fragments.ConversationFragment;
import com.galvidex.textfree.call.fragments.DenyPermissionFragment;
import com.galvidex.textfree.call.keyboard.ObservableView;
import com.galvidex.textfree.call.messaging.view.NewMessageFragment;
import com.galvidex.textfree.call.messaging.view.NewMessageFragmentProvider;
import com.galvidex.textfree.call.permissions.DenyPermissionModel;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.validation.ValidationUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import config.BuildConfig;
import debug.Preconditions;

/**
 * The base class for the contacts search screen, which either composes a new message
 * or shows the contacts list.
 */
public abstract class BaseSearchContacts extends ConversationBaseActivity implements ConfigurationListener,
		NewMessageFragment.OnMessageFragmentCallbacks, ConversationFragment.ConversationActionListener,
		ConversationFragment.ConversationItemHost, ForegroundHandlerRegistry {

	@Inject
	PermissionChecker permissionChecker;

	@Inject
	ContactSyncHandler contactSyncHandler;

	@Inject
	ValidationUtils validationUtils;

	@Inject
	GroupUtils groupUtils;

	@Inject
	PermissionPreferences permissionPreferences;

	@Inject
	PermissionRequester permissionRequester;

	@Inject
	RequestPermissionShowingRationaleDialog requestPermissionShowingRationaleDialog;

	@Inject
	ConversationIntentProvider conversationIntentProvider;

	@Inject
	NewMessageFragmentProvider newMessageFragmentProvider;

	@Inject
	DialogHelper dialogHelper;

	@Inject
	BaseContactsFragmentProvider contactsFragmentProvider;

	/**
	 * 0 = compose, 1 = contacts list, 3 = waiting on the contacts permission; setupFragment resets
	 * it from the intent extra, so a 3 lasts only until the fragment is built.
	 */
	private int mode;
	private SearchablePingerFragment searchFragment;
	private InputConfigurationController inputConfigurationController;
	@Nullable
	private ConversationFragment conversationFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.search_contacts);
		// The view is cast to ObservableView, so the layout must contain that view type under this
		// id or the cast fails.
		final InputConfigurationController controller = (ObservableView) findViewById(ResourceIds.observable_view);
		// handleIntent runs before the controller is stored and the listener added, so keyboard
		// callbacks cannot arrive while the first fragment is being set up.
		handleIntent(getIntent(), savedInstanceState);
		inputConfigurationController = controller;
		controller.addListener(this);
	}



	@Override
	protected void onStart() {
		super.onStart();

		// Set the input mode to specify how the soft keyboard should interact
		// with the rest of the UI; We want it visible when we are composing a
		// message, and hidden otherwise.
		getWindow().setSoftInputMode(mode == 0 ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		if (mode == 1) {
			setSearchEnabled(false);
		}

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Only compose mode with a live conversation fragment saves state; setupFragment reads
		// these same three keys back when it is given a saved bundle.
		if (mode == 0 && conversationFragment != null) {
			// Save the state of this screen so that we can restore the conversation fragment.
			outState.putString("conversation.text", conversationFragment.getDraftText());
			outState.putString("conversation.address_E164", conversationFragment.getContactAddress());
			outState.putString("conversation.attachment_path", conversationFragment.getDraftImagePath());
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Prefers the cached field and falls back to a tag lookup without caching the result, so after
	 * recreation the field can stay null while this still finds the fragment.
	 */
	private ConversationFragment getConversationFragment() {
		if (conversationFragment != null) {
			return conversationFragment;
		}

		Fragment f = getSupportFragmentManager().findFragmentByTag("tag_fragment_conversation");
		if (f instanceof ConversationFragment) {
			return (ConversationFragment) f;
		}

		return null;
	}


	@Override
	public void onConfigurationInvalidated() {
	}

	@Override
	public void onHardKeyboardChanged(boolean isHardKeyboard) {
		// A hardware keyboard hides ads and, on the contacts list, focuses the search bar; a soft
		// keyboard reverses both, and the conversation picker's visibility follows the same flag.
		if (isHardKeyboard) {
			hideAds();
			if (mode == 1) {
				// Focus the search bar.
				setSearchEnabled(true);
			}
		} else {
			showAds();
			if (mode == 1) {
				setSearchEnabled(false);
			}
		}
		ConversationFragment c = getConversationFragment();
		if (c != null) {
			c.setPickerVisible(isHardKeyboard);
		}
	}

	/**
	 * The fragment is built first so the screen has content behind the permission prompt; the
	 * preference is cleared after asking, so later calls skip the request.
	 */
	protected void handleContactsPermission() {
		setupFragment(null);

		if (permissionPreferences.getShouldAskPermission()) {
			requestContactsPermission();
			permissionPreferences.setShouldAskPermission(false);
		}
	}

	/**
	 * Set the flag used to trigger focus to the query search bar
	 */
	protected void setSearchEnabled(boolean enabled) {
		if (searchFragment != null) {
			searchFragment.requestSearchFocus(enabled);
		}
	}

	/**
	 * Mode 2 of the conversation fragment is treated as a group: the group intent is started and
	 * this screen finishes. Any other mode opens a single conversation and leaves this screen on
	 * the back stack.
	 */
	private void openConversation(@NonNull ConversationItem conversationItem) {
		if (conversationFragment == null) {
			// Recover the fragment if for some reason we have failed before.
			conversationFragment = (ConversationFragment) getSupportFragmentManager()
					.findFragmentByTag("tag_fragment_conversation");
		}
		// Draft text, image, audio path and duration are read before the branch so both intents
		// carry the unsent draft into the opened conversation.
		final String text = conversationFragment.getDraftText();
		final String path = conversationFragment.getDraftImagePath();
		// photoPath holds getDraftAudioPath(), the same value putConversationState stores as the
		// audio path.
		final String photoPath = conversationFragment.getDraftAudioPath();
		final Long duration = conversationFragment.getDraftDuration();
		Preconditions.check(BuildConfig.DEBUG && conversationFragment != null, "Conversation Fragment can not be null");
		if (conversationFragment != null && conversationFragment.getConversationMode() == 2) {
			// First validate the addresses in the group
			List<ContactAddress2> conversationItems = conversationFragment.getGroupMembers();
			// Only members whose address passes the validity check are kept, and that filtered
			// list feeds both the group title and the group intent.
			ArrayList<ContactAddress2> validConversationItems = new ArrayList<>();
			for (ContactAddress2 addressItem : conversationItems) {
				// If this is not a valid phone number, we need to skip it.
				if (phoneNumberValidator.isValid(addressItem.getAddress())) {
					validConversationItems.add(addressItem);
				}
			}
			String groupTitle = groupUtils.buildGroupTitle(validConversationItems, false);
			startActivity(conversationIntentProvider
					.createGroupIntent(this, false, conversationItem.getAddress(), conversationItem.getGroupLocalId(),
							groupTitle, validConversationItems, conversationItem.getThreadId(), text, path, photoPath, duration));
			finish();
		} else {
			Intent intent = conversationIntentProvider
					.getExtendedConversationIntent(this, false, conversationItem.getAddress(), conversationFragment.getDisplayNameOrAddress(),
							conversationFragment.getPictureUrl(), conversationFragment.getNativeContactId(), conversationItem.getThreadId(), text,
							path, false, conversationFragment.getAddressLabel(), conversationFragment.getCustomAddressLabel(), false,
							conversationFragment.isSpamRisk(), conversationFragment.getSuggestedName(),
							conversationFragment.getContactId(), photoPath, duration);

			startActivity(intent);
		}
	}

	@Override
	protected void homeButtonPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The exit transition is set before any branch, so it is also set when back is intercepted
		// and the screen stays open.
		overridePendingTransition(AnimRes.lock_screen_behind_enter, AnimRes.slide_out_down);
		if (mode == 0) {
			// In compose mode, back first closes an open gallery preview. Otherwise the screen
			// closes only when there is no content-creation fragment or its child manager's
			// popBackStackImmediate() returns false.
			ConversationFragment c = getConversationFragment();
			Fragment f = c != null ? c.getChildFragmentManager().findFragmentByTag("content_creation") : null;
			if (f instanceof ContentCreationFragment) {
				ContentCreationFragment ccf = (ContentCreationFragment) f;
				if (ccf.shouldInterceptBack()) {
					return;
				}
			}
			if (f == null || !f.getChildFragmentManager().popBackStackImmediate()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public ViewGroup getAdContainer() {
		// Only the contacts list supplies an ad container; compose and permission modes return
		// null.
		return mode == 1 ? super.getAdContainer() : null;
	}

	private Unit onPermissionGranted() {
		setupFragment(null);
		return null;
	}

	private Unit onPermissionRejected() {
		// Rejection and dismissal act the same: the deny screen appears only for the contacts list
		// or the waiting state, while compose mode keeps its fragment.
		if (mode == 3 || mode == 1) {
			// Show a message that says that the contacts permission was denied and we can't really do much..
			showDenyPermissionFragment();
		}
		return null;
	}

	private Unit onPermissionDismissed() {
		if (mode == 3 || mode == 1) {
			// Show a message that says that the contacts permission was denied and we can't really do much..
			showDenyPermissionFragment();
		}
		return null;
	}

	/**
	 * The action bar title is set before the request so the deny or contacts screen that follows
	 * already shows the contacts title.
	 */
	protected void requestContactsPermission() {
		setActionBarTitle(getString(StringIds.contacts));
		requestPermissionShowingRationaleDialog.requestWithRationale(this, PermissionGroup.Contacts.INSTANCE,
				getText(StringIds.deny_contacts_permission_message), this::onPermissionGranted,
				this::onPermissionRejected, this::onPermissionDismissed);
	}

	protected void showDenyPermissionFragment() {
		hideAds();
		DenyPermissionModel denyPermissionModel = new DenyPermissionModel(false,
				ResDrawable.ic_contacts,
				StringIds.deny_contacts_permission_title,
				StringIds.deny_contacts_permission_message,
				StringIds.grant_contacts_permission_settings_path);
		DenyPermissionFragment denyPermissionFragment = DenyPermissionFragment.Companion.create(denyPermissionModel);

		// The deny fragment replaces whatever sits in the shared container; committing while
		// allowing state loss keeps the transaction from throwing if it runs after the activity
		// state has been saved.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(ResourceIds.new_message_fragment, denyPermissionFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	protected void setupFragment(Bundle savedInstanceState) {
		showAds();
		Intent intent = getIntent();
		// Re-reading the extra drops a mode of 3, so after a grant the screen returns to the mode
		// the intent asked for; a mode other than 0 or 1 builds no fragment but still shows ads.
		mode = intent.getIntExtra("mode", 0);

		switch (mode) {
			case 0:
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				// Check if we need to recover the state.
				if (savedInstanceState != null) {
					searchFragment = newMessageFragmentProvider.createFragment(savedInstanceState.getString(
							"conversation.text"), savedInstanceState.getString(
							"conversation.attachment_path"), intent.getBooleanExtra(
							"conversation.from_advertisement_conversation", false), savedInstanceState.getString(
							"conversation.address_E164"));
				} else {
					searchFragment = newMessageFragmentProvider.createFragment(intent.getStringExtra("conversation.text"),
							intent.getStringExtra("conversation.attachment_path"),
							intent.getBooleanExtra("conversation.from_advertisement_conversation", false),
							intent.getStringExtra("conversation.address_E164"));
				}
				fragmentTransaction.replace(ResourceIds.new_message_fragment, searchFragment);
				fragmentTransaction.commitAllowingStateLoss();
				break;
			case 1:
				searchFragment = contactsFragmentProvider.get();
				Bundle contactsArguments = new Bundle();
				// The contacts fragment gets an empty arguments bundle, and onFragmentReady runs
				// only once the replace has been committed.
				searchFragment.setArguments(contactsArguments);
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(ResourceIds.new_message_fragment, searchFragment);
				fragmentTransaction.runOnCommit(this::onFragmentReady);
				fragmentTransaction.commitAllowingStateLoss();
				setActionBarTitle(getString(StringIds.contacts));
				break;
		}
	}

	protected void handleIntent(final Intent intent, Bundle savedInstanceState) {
		mode = intent.getIntExtra("mode", 0);

		// When the checker's hasNoneGranted call returns true the fragment is built at once with
		// the saved state; otherwise compose mode builds its fragment and may ask, while any other
		// mode becomes 3 and asks right away.
		if (permissionChecker.hasNoneGranted("android.permission-group.CONTACTS")) {
			setupFragment(savedInstanceState);
		} else {
			if (mode == 0) {
				handleContactsPermission();
			} else {
				mode = 3;
				requestContactsPermission();
			}
		}
	}

	/**
	 * Sets the title of the action bar.
	 */
	private void setActionBarTitle(String title) {
	    ActionBar actionBar = getSupportActionBar();
	    if (actionBar == null) {
	        return;
        }
		actionBar.setTitle(title);
	}

	protected void onFragmentReady() {
	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having stored the controller; the listener is removed before the
		// superclass tears the activity down.
		inputConfigurationController.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is passed on to the injected requester as well as to the superclass.
		permissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the cached field receives results, not a fragment found by tag.
		if (conversationFragment != null) {
			conversationFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		inputConfigurationController.onKeyboardConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored first because setupFragment reads its extras through
		// getIntent().
		setIntent(intent);
		handleIntent(intent, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Check to see if we have permissions to display the contacts fragment.
		if (permissionChecker.hasNoneGranted("android.permission-group.CONTACTS")) {
			if (mode == 3) {
				contactSyncHandler.startSyncAddressesAndDetails(false);
				setupFragment(null);
			}
		} else if (mode == 1) {
			mode = 3;
			showDenyPermissionFragment();
		}
	}

	@Override
	public void onSendCompleted() {
	}

	@Override
	public void onSendFailed() {
	}

	public void onSendStarted() {
	}

	@Override
	public void onConversationItemChanged(@NonNull final ConversationItem conversationItem) {
		// The conversation is opened inside runSafely rather than called directly.
		runSafely(() -> openConversation(conversationItem));
	}

	@Override
	public void putConversationState(@NonNull final Bundle arguments) {
		// Outside compose mode the call does nothing and the arguments are not used.
		if (mode == 0) {
			if (conversationFragment != null) {
				// Copy the state of the editable UI elements into the arguments.
				String text = conversationFragment.getDraftText();
				// audioPath here holds getDraftImagePath() and imagePath holds getDraftAudioPath().
				// Empty values are left out of the arguments.
				String audioPath = conversationFragment.getDraftImagePath();
				String imagePath = conversationFragment.getDraftAudioPath();
				Long duration = conversationFragment.getDraftDuration();
				if (!TextUtils.isEmpty(text)) {
					arguments.putString("conversation.text", conversationFragment.getDraftText());
				}
				if (!TextUtils.isEmpty(audioPath)) {
					arguments.putString("conversation.attachment_path", conversationFragment.getDraftImagePath());
				}
				if (!TextUtils.isEmpty(imagePath)) {
					arguments.putString("conversation.audio_path", imagePath);

					// Once an audio draft has been moved into the arguments, draft saving on the
					// old fragment is turned off; the duration is stored only together with an
					// audio path.
					conversationFragment.disableDraftSaving();

					if (duration != null) {
						arguments.putLong("conversation.total_duration", duration);
					}
				}
			}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The new conversation fragment is told to hide its options menu, and its tag is the
			// one used by the tag lookups in this class.
			arguments.putBoolean("conversation.show_options_menu", false);
			conversationFragment = ConversationFragment.Companion.newInstance(arguments);
			ft.replace(ResourceIds.conversation_container, conversationFragment, "tag_fragment_conversation");
			// A plain commit is used here, unlike the other transactions, so it throws if it runs
			// after the state has been saved.
			ft.commit();
		}
	}

	@Override
	public void registerForegroundHandler(AppForegroundHandler appForegroundHandler) {
		// Reports this activity to the handler as the one in the foreground.
		appForegroundHandler.onForegroundActivity(this);
	}
}
