/*
 * Drives an editable account screen. It binds name, email and password fields, a phone number view
 * and an avatar from a data-binding layout, and forwards field edits, clicks and picture choices
 * to MyAccountViewModel as intents or commands. renderState redraws the fields from the
 * view-model's state stream, and handleEffect acts on one-shot commands from a second stream.
 * Server replies for the four codes registered in onAttach arrive in onRequestCompleted, and a
 * separate PasswordRulesViewModel bound to a Compose view follows the new password field. The
 * lifecycle order matters: onAttach registers listeners, onCreateView inflates the binding,
 * onViewCreated binds views and attaches observers, and onStart sends a refresh built from the
 * profile.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;

import app.binding.MyAccountBindingBase;
import app.binding.SaveLogoutButtonsBindingBase;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.request.RequestOptions;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.base.util.StringMessage;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.account.PasswordRecoveryRequest;
import com.galvidex.common.password.presentation.PasswordRulesViewModel;
import com.galvidex.common.password.view.PasswordRulesComposeViewWrapper;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;
import com.galvidex.textfree.call.changenumber.view.ChangePingerNumberActivity;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.myaccount.MyAccountAction;
import com.galvidex.textfree.call.myaccount.MyAccountIntent;
import com.galvidex.textfree.call.myaccount.MyAccountViewModel;
import com.galvidex.textfree.call.myaccount.MyAccountViewState;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.ui.TFToolbar;
import com.galvidex.textfree.call.util.ObjectUtils;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.extensions.android.ImageViewKt;
import com.galvidex.textfree.call.util.extensions.android.TextViewKt;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.validation.ErrorMessageProvider;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import debug.Assertions;
import config.BuildConfig;
import debug.Preconditions;

import kotlin.Unit;

import app.ui.ext.FragmentUtilsKt;
import app.ui.ext.ThemeColorKt;

import java.util.logging.Level;

import javax.inject.Inject;

import app.password.PasswordIntent;

import kotlin.jvm.functions.Function2;

import app.resources.DimenRes;
import resources.Integers;
import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.resources2.ResAttr;
import app.resources2.ResDrawable;
import app.resources2.ResFont;

/**
 * My Account Fragment Base
 */
public abstract class MyAccountFragment extends PingerFragment implements DialogListener, RequestCompletionListener, View.OnFocusChangeListener,
        View.OnTouchListener, TextView.OnEditorActionListener {
    /**
     * Argument key and value checked in renderState. When the screen was opened with this source
     * and the email is empty, the info text shows the verification tooltip and the email field is
     * focused and scrolled into view.
     */
    private final String sourceArgKey = "source";
    private final String emailNotificationsSource = "email notifications";
    /**
     * Inflated in onCreateView. bindViews copies its child views into the fields below, so none of
     * them may be used before onViewCreated.
     */
    MyAccountBindingBase binding;
    protected MyAccountFragmentCallbacks callbacks;
    private ImageView avatarImage;
    private TextView phoneNumberView;
    private TextView infoText;
    /**
     * Both launchers are registered in onViewCreated, before the fragment starts, as the Activity
     * Result API requires. handleEffect is what launches them.
     */
    private ActivityResultLauncher<String> pickImageLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Set from a LaunchCameraCommand just before the camera starts, and parsed back in
     * onCameraResult. It is the only link between the launch and its result.
     */
    private String cameraImagePath = null;
    /**
     * Watcher instances are kept so renderState can detach them while it writes state into the
     * fields, then attach the same objects again.
     */
    private TextWatcher firstNameWatcher;
    private TextWatcher lastNameWatcher;
    private TextWatcher emailWatcher;
    private TextWatcher oldPasswordWatcher;
    private TextWatcher newPasswordWatcher;

    @Inject
    protected MyAccountViewModel myAccountViewModel;

    @Inject
    protected PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    protected PhoneNumberHelper phoneNumberHelper;

    @Inject
    protected UserProfile profile;

    @Inject
    protected ProfileUpdater profileUpdater;

    @Inject
    protected DialogHelper dialogHelper;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    ScreenUtils screenUtils;
    @Inject
    UiHandler uiHandler;
    @Inject
    PingerRequestProvider pingerRequestProvider;
    @Inject
    KeyboardUtils keyboardUtils;
    @Inject
    ApplicationPreferences applicationPreferences;
    @Inject
    NativeIntentGenerator nativeIntentGenerator;
    @Inject
    BitmapUtils bitmapUtils;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    ViewModelFactory viewModelFactory;
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    ErrorMessageProvider errorMessageProvider;
    @Inject
    ErrorMessageSetter errorMessageSetter;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    LinkHelper linkHelper;

    protected TextView resetPasswordButton;
    protected FormValidationEditText firstNameField;
    protected FormValidationEditText lastNameField;
    protected AppCompatCheckBox showPasswordCheckBox;
    protected FormValidationEditText emailField;
    protected FormValidationEditText newPasswordField;
    protected FormValidationEditText oldPasswordField;
    protected View saveButton;

    protected View logoutButton;
    protected View optionalView;
    /**
     * Created in onViewCreated after the state observers are registered. LiveData delivers only
     * once the view lifecycle is started, so renderState and the focus handling run after it is
     * set.
     */
    protected PasswordRulesViewModel passwordRulesViewModel;

    /**
     * The result intent is not read; the picture is taken to be at the path stored by the
     * preceding LaunchCameraCommand, and only RESULT_OK triggers the change.
     */
    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            myAccountViewModel.sendIntent(new MyAccountIntent.ProfilePictureChanged(Uri.parse(cameraImagePath)));
        }
    }

    private void showKeyboard() {
        keyboardUtils.showKeyboard(getActivity());
    }

    /**
     * Aligns the email field's top with the top of the scroll view. The keyboard is posted 100 ms
     * later, so it opens after the scroll and the focus request have been applied.
     */
    private void scrollToEmailField(ScrollView view) {
        view.scrollTo(0, emailField.getTop());
        uiThreadHandler.postDelayed(this::showKeyboard, 100);
    }

    /**
     * Click handler for the resend span built in renderState. It returns Unit because the span
     * helper takes a Kotlin function.
     */
    private Unit onResendLinkClicked() {
        myAccountViewModel.sendIntent(MyAccountIntent.ResendLink.INSTANCE);
        return Unit.INSTANCE;
    }

    private void onPhoneNumberClick(View view) {
        openChangeNumber();
    }

    /**
     * Hides or shows both password fields together. The parameter is the inverse of the checkbox,
     * so onShowPasswordToggled passes !isChecked and onViewCreated passes true to start with both
     * hidden.
     */
    private void setPasswordVisibility(boolean hidePassword) {
        // Selection is cached and restored, since changing the password visibility resets it.
        int selectionEnd = newPasswordField.getEditText().getSelectionEnd();
        int selectionEndOld = oldPasswordField.getEditText().getSelectionEnd();
        uiHandler.setPasswordVisible(newPasswordField.getEditText(), !hidePassword);
        uiHandler.setPasswordVisible(oldPasswordField.getEditText(), !hidePassword);

        // A selection end of -1 means the field had no selection, so there is nothing to restore.
        if (selectionEnd != -1) {
            newPasswordField.getEditText().setSelection(selectionEnd);
        }

        if (selectionEndOld != -1) {
            oldPasswordField.getEditText().setSelection(selectionEndOld);
        }
    }

    /**
     * Gallery picks and camera captures both end as ProfilePictureChanged intents. The picker
     * hands over a content Uri directly, while a capture goes through onCameraResult and the
     * stored path.
     */
    private void registerActivityResultLaunchers() {
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                this::onImageUriSelected
        );

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCameraResult
        );
    }

    /**
     * GetContent delivers null when the user cancels the picker, and that null is passed on to the
     * view-model unchanged.
     */
    private void onImageUriSelected(Uri uri) {
        myAccountViewModel.sendIntent(new MyAccountIntent.ProfilePictureChanged(uri));
    }

    /**
     * Callbacks for the parent activity of fragment.
     */
    public interface MyAccountFragmentCallbacks {
        public void onLogout();
    }

    public MyAccountFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast comes first in the try block. When the activity does not implement
        // MyAccountFragmentCallbacks, the four request listeners are never registered, callbacks
        // stays null and only a log entry records it.
        try {
            callbacks = (MyAccountFragmentCallbacks)activity;
            // Each code registered here is one of the cases switched on in onRequestCompleted.
            requestService.registerListener(1041, this);
            requestService.registerListener(1020, this);
            requestService.registerListener(2108, this);
            requestService.registerListener(1017, this);
        } catch (ClassCastException e) {
            pingerLogger.log(activity.toString(), Level.SEVERE, "The Activity must implement the MyAccountFragmentCallbacks interface");
        }
    }

    /**
     * Moves the cursor to the end of the existing text. toggleSoftInput then flips the keyboard's
     * visibility, which opens it when it is hidden.
     */
    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Choosing a picture sends the ClearFocus command, whose branch in handleEffect launches
        // the image picker. Taking a picture sends LaunchCamera with the app cache directory, and
        // handleEffect starts the camera when a LaunchCameraCommand arrives.
        if (menuItem.getItemId() == ResourceIds.menu_item_choose_picture) {
            myAccountViewModel.sendCommand(MyAccountAction.ClearFocus.INSTANCE);
            return true;
        } else if (menuItem.getItemId() == ResourceIds.menu_item_take_picture) {
            myAccountViewModel.sendIntent(new MyAccountIntent.LaunchCamera(getActivity().getCacheDir()));
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(Menus.menu_group_picture, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept because bindViews and renderState read child views from it after
        // this returns.
        binding = (MyAccountBindingBase) DataBindingUtil.inflate(inflater, Layouts.my_account_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        String dialogTag = dialog.getTag();
        if ("logout_dialog".equals(dialogTag)) {
            // Only the positive and negative buttons are logged; any other button value produces
            // no event.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                analytics.event("logout_confirmation")
                        .into(Firebase.INSTANCE)
                        .param("clicks", "Log Out")
                        .log();
                // Auto sign-in is turned off before the activity callback runs, so it is already
                // off when the activity handles logout.
                myAccountViewModel.disableAutoSignIn();
                callbacks.onLogout();
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                analytics.event("logout_confirmation")
                        .into(Firebase.INSTANCE)
                        .param("clicks", "cancel")
                        .log();
            }
        } else if ("account_deactivated_or_deleted".equals(dialogTag)) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // The Contact support button of the deactivated or deleted account dialog opens
                // email composition through navigationHelper.
                navigationHelper.composeEmail(getTFActivity());
            }
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
    }

    @Override
    public void onCancel(DialogFragment dialog) {
    }

    /**
     * Called by the Log Out button after its analytics event. Subclasses decide what follows, for
     * example showLogoutDialog, whose positive button leads to onDialogButtonClick.
     */
    protected abstract void onLogoutConfirmed();

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Acts only on a key-down event, or an IME action without an event, and only when the
        // field's IME action is DONE. onFocusChange gives DONE to the email field alone, so Done
        // there submits the whole form, while NEXT on other fields falls through to default
        // handling.
        if ((event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                || view.getImeOptions() != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        emailField.getEditText().clearFocus();
        keyboardUtils.hideKeyboard(getActivity());
        // Null contents are sent as empty strings, so the intent always carries five non-null
        // values: first name, last name, email, old password, new password.
        myAccountViewModel.sendIntent(new MyAccountIntent.UpdateMyAccount(
                firstNameField.getEditTextContent() != null ? firstNameField.getEditTextContent() : "",
                lastNameField.getEditTextContent() != null ? lastNameField.getEditTextContent() : "",
                emailField.getEditTextContent() != null ? emailField.getEditTextContent() : "",
                oldPasswordField.getEditTextContent() != null ? oldPasswordField.getEditTextContent() : "",
                newPasswordField.getEditTextContent() != null ? newPasswordField.getEditTextContent() : ""
        ));
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The listener sits on the inner EditTexts, so the field is identified by the parent's id,
        // relying on each EditText's direct parent carrying the field's id. For the new password
        // field, the current password rules state is sent along with the focus change.
        if (((View)view.getParent()).getId() == newPasswordField.getId()) {
            myAccountViewModel.sendIntent(new MyAccountIntent.FocusChanged(passwordRulesViewModel.currentState()));
        }
        if (view instanceof TextView) {
            // The IME action is rewritten only on gaining focus: DONE for the email field and NEXT
            // for every other field, which is what onEditorAction checks.
            if (hasFocus) {
                ((TextView)view).setImeOptions(((View)view.getParent()).getId() == emailField.getId()
                        ? EditorInfo.IME_ACTION_DONE
                        : EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    /**
     * Shows a short toast each time the credentials stream delivers a value; the credentials
     * themselves are not read.
     */
    private static Unit onPasswordUpdated(Context context, ConsumableValue value, PasswordManagerUserCredentials credentials) {
        Toast.makeText(context, StringIds.password_manager_password_updated, Toast.LENGTH_SHORT).show();
        return null;
    }

    private Unit onEffectResult(ConsumableValue value, MyAccountAction action) {
        handleEffect(action);
        return null;
    }

    /**
     * Handles shared effects, which are to be handled by each implementation of MyAccountFragment.
     */
    private void observeEffects(ConsumableValue value) {
        // Hands consume a callback that forwards the carried action to handleEffect.
        value.consume(
                (Function2<ConsumableValue, MyAccountAction, Unit>) (innerValue, action) -> onEffectResult(innerValue, action)
        );
    }

    /**
     * Hides the keyboard and sends Dismiss, which handleEffect answers by opening the avatar's
     * picture menu, the same as an avatar tap.
     */
    private void onToolbarClick(View view) {
        keyboardUtils.hideKeyboard(getActivity());
        myAccountViewModel.sendCommand(MyAccountAction.Dismiss.INSTANCE);
    }

    /**
     * Takes the context as a parameter; the observer in onViewCreated passes the activity captured
     * when the view was created.
     */
    private static void showPasswordUpdateResult(Context context, ConsumableValue value) {
        value.consume(
                (Function2<ConsumableValue, PasswordManagerUserCredentials, Unit>) (innerValue, credentials) ->
                        onPasswordUpdated(context, innerValue, credentials)
        );
    }

    @Override
    public void onRequestCompleted(final Request request, final Message msg) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // The progress dialog tagged sending_dialog is dismissed first for every completed
                // request, success or error. That dialog comes from onSendPasswordClick or from
                // handleEffect on NavigateBack.
                dialogHelper.dismissDialog(getActivity().getSupportFragmentManager(), "sending_dialog");

                boolean error = MessageHelper.isError(msg);

                // In the error branch, arg1 -6 is the only first argument acted on, and arg2 then
                // picks the reaction. Any other combination leaves nothing visible beyond the
                // dismissed progress dialog.
                if (error) {
                    switch (msg.what) {
                        case 1017:
                            if (msg.arg1 == -6) {
                                if (msg.arg2 == 120) {
                                    // For code 1017, arg2 120 shows a plain alert about the
                                    // missing email. 166 and 167 share a titled dialog whose
                                    // Contact support button is handled in onDialogButtonClick
                                    // under its tag.
                                    dialogHelper.createAlertDialog()
                                            .setMessageResource(StringIds.error_forgot_password_no_email)
                                            .showIn(getActivity().getSupportFragmentManager());
                                } else if (msg.arg2 == 167 || msg.arg2 == 166) {
                                    dialogHelper.createAlertDialog()
                                            .setType(DialogBuilder.DialogType.CUSTOM_TITLE)
                                            .setTitleResource(StringIds.error_account_deactivated_deleted_title)
                                            .setMessageResource(StringIds.error_account_deactivated_deleted_body)
                                            .setPositiveButtonText(StringIds.contact_support)
                                            .setNegativeButtonText(StringIds.cancel)
                                            .setTag("account_deactivated_or_deleted")
                                            .showIn(getParentFragmentManager());
                                }
                            }
                            break;
                        case 1020:
                            // Only arg2 139 becomes UpdateAccountFailed, carrying the resolved
                            // email-in-use text; other failures for code 1020 are ignored here.
                            if (msg.arg1 == -6 && msg.arg2 == 139) {
                                myAccountViewModel.sendIntent(new MyAccountIntent.UpdateAccountFailed(getString(StringIds.email_already_in_use)));
                            }
                            break;
                        case 1041:
                            if (msg.arg1 == -6) {
                                // For code 1041, arg2 119 clears both password fields through the
                                // view-model and marks the old password field with the message for
                                // -200. arg2 165 shows a non-cancelable invalid password alert
                                // instead.
                                if (msg.arg2 == 119) {
                                    myAccountViewModel.sendIntent(MyAccountIntent.ClearPasswordFields.INSTANCE);
                                    oldPasswordField.setErrorText(errorMessageProvider.getErrorMessage(-200));
                                    oldPasswordField.setErrorTextViewVisibility(true);
                                } else if (msg.arg2 == 165) {
                                    dialogHelper.createAlertDialog()
                                            .setMessageResource(StringIds.invalid_password)
                                            .setCancelable(false)
                                            .showIn(getActivity().getSupportFragmentManager());
                                }
                            }
                            break;
                    }
                } else {
                    switch (msg.what) {
                        case 2108:
                            // The response object is cast straight from msg.obj. Its message
                            // becomes the body of a plain-text share intent, offered through a
                            // chooser titled from settings_share_number.
                            final ContactInviteRequest.Response contactInviteResponse = (ContactInviteRequest.Response)msg.obj;
                            final String message = contactInviteResponse.getMessage();
                            Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(message), "Invite message cannot be null or empty!");

                            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                            sendIntent.setType("text/plain");

                            startActivity(linkHelper.createAppChooser(
                                    sendIntent,
                                    getString(StringIds.settings_share_number)));
                            break;
                        case 1017:
                            showPasswordSentDialog();
                            break;
                        case 1041:
                            // For code 1041, getUserCredentials is called and reported to the
                            // view-model before ClearPasswordFields is sent. A confirmation alert
                            // and a change_password event follow.
                            myAccountViewModel.onUpdatePasswordComplete(getUserCredentials());
                            myAccountViewModel.sendIntent(MyAccountIntent.ClearPasswordFields.INSTANCE);
                            dialogHelper.createAlertDialog()
                                    .setMessageResource(StringIds.you_have_changed_your_password)
                                    .showIn(getActivity().getSupportFragmentManager());
                            analytics.event("change_password")
                                    .into(Firebase.INSTANCE)
                                    .log();
                            break;
                        case 1020:
                            // Success for code 1020 is passed to the view-model as
                            // UpdateAccountSuccess. Any visible change comes from the state or
                            // commands it emits.
                            myAccountViewModel.sendIntent(MyAccountIntent.UpdateAccountSuccess.INSTANCE);
                            break;
                    }
                }
            }
        });

        // The base class receives the reply after the Runnable has been handed to runSafely.
        super.onRequestCompleted(request, msg);
    }

    protected abstract PasswordManagerUserCredentials getUserCredentials();

    /**
     * Each action is matched with instanceof, and actions matching no branch are ignored.
     * NavigateBack shows the sending progress dialog, Dismiss opens the avatar's context menu, and
     * ClearFocus launches the gallery picker; most branches first require an attached activity.
     */
    protected void handleEffect(MyAccountAction action) {
        if (action instanceof MyAccountAction.NavigateBack) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessageResource(StringIds.sending)
                    .setTag("sending_dialog")
                    .showIn(getActivity().getSupportFragmentManager());
        } else if (action instanceof MyAccountAction.SetFocus) {
            MyAccountAction.SetFocus focus = (MyAccountAction.SetFocus)action;
            // Only FIRST_NAME and LAST_NAME are handled; any other focus target does nothing.
            switch (focus.getFocus()) {
                case FIRST_NAME:
                    focusAndShowKeyboard(firstNameField.getEditText());
                    break;
                case LAST_NAME:
                    focusAndShowKeyboard(lastNameField.getEditText());
                    break;
            }
        } else if (action instanceof MyAccountAction.ShowDialog) {
            MyAccountAction.ShowDialog showDialog = (MyAccountAction.ShowDialog)action;
            // Skipped while the activity is missing or finishing, so a command arriving during
            // teardown shows no dialog. A null title is passed on as null rather than resolved.
            if (getActivity() != null && !getActivity().isFinishing()) {
                String title = showDialog.getTitle() != null ? FragmentUtilsKt.resolveString(MyAccountFragment.this, showDialog.getTitle()) : null;
                dialogHelper.createAlertDialog()
                        .setMessage(FragmentUtilsKt.resolveString(MyAccountFragment.this, showDialog.getMessage()))
                        .setTitle(title)
                        .showIn(getActivity().getSupportFragmentManager());
            }
        } else if (action instanceof MyAccountAction.ShowToast) {
            MyAccountAction.ShowToast showToast = (MyAccountAction.ShowToast)action;
            if (getActivity() != null) {
                String message = FragmentUtilsKt.resolveString(MyAccountFragment.this, showToast.getMessage());
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        } else if (action instanceof MyAccountAction.Dismiss) {
            if (getActivity() != null) {
                avatarImage.showContextMenu();
            }
        } else if (action instanceof MyAccountAction.LaunchCameraCommand) {
            // The path is stored before launching, so onCameraResult can parse it when the camera
            // returns. The launch itself also needs an attached activity.
            cameraImagePath = ((MyAccountAction.LaunchCameraCommand)action).getCameraImagePath();
            if (getActivity() != null) {
                nativeIntentGenerator.createCaptureUri(getActivity(), cameraLauncher, false, 100, cameraImagePath);
            }
        } else if (action instanceof MyAccountAction.ClearFocus) {
            if (getActivity() != null) {
                pickImageLauncher.launch("image/*");
            }
        }
    }

    /**
     * Binds the given state to the UI.
     */
    protected void renderState(MyAccountViewState viewState) {
        // Watchers are detached first, since writing content could otherwise fire afterTextChanged
        // and echo the view-model's own text back as change intents. They are re-attached after
        // every field is written. The PasswordRulesWatcher on the new password field is not among
        // them, so programmatic changes there still reach the password rules view-model.
        firstNameField.getEditText().removeTextChangedListener(firstNameWatcher);
        lastNameField.getEditText().removeTextChangedListener(lastNameWatcher);
        emailField.getEditText().removeTextChangedListener(emailWatcher);
        oldPasswordField.getEditText().removeTextChangedListener(oldPasswordWatcher);
        newPasswordField.getEditText().removeTextChangedListener(newPasswordWatcher);

        // Text is written only when it differs from the field, so a field already matching the
        // state, as after the user's own typing, is left untouched.
        if (!ObjectUtils.areEqual(viewState.getFirstName(), firstNameField.getEditTextContent())) {
            firstNameField.setEditTextContent(viewState.getFirstName());
        }

        // Name and new password errors arrive as StringMessage and are resolved here; email and
        // old password errors arrive as ready text.
        firstNameField.setErrorText(resolveErrorMessage(viewState.getFirstNameError()));

        if (!ObjectUtils.areEqual(viewState.getLastName(), lastNameField.getEditTextContent())) {
            lastNameField.setEditTextContent(viewState.getLastName());
        }
        lastNameField.setErrorText(resolveErrorMessage(viewState.getLastNameError()));
        binding.significantNameError.setVisibility(viewState.getSignificantNameErrorVisible() ? View.VISIBLE : View.GONE);

        if (!ObjectUtils.areEqual(viewState.getEmail(), emailField.getEditTextContent())) {
            emailField.setEditTextContent(viewState.getEmail());
        }
        emailField.setErrorText(viewState.getEmailErrorText());

        if (!ObjectUtils.areEqual(viewState.getOldPassword(), oldPasswordField.getEditTextContent())) {
            oldPasswordField.setEditTextContent(viewState.getOldPassword());
        }
        oldPasswordField.setErrorText(viewState.getOldPasswordErrorText());

        if (!ObjectUtils.areEqual(viewState.getNewPassword(), newPasswordField.getEditTextContent())) {
            newPasswordField.setEditTextContent(viewState.getNewPassword());
        }
        newPasswordField.setErrorText(resolveErrorMessage(viewState.getNewPasswordErrorText()));

        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        saveButton.setVisibility(viewState.getSaveButtonVisible() ? View.VISIBLE : View.INVISIBLE);

        firstNameField.getEditText().addTextChangedListener(firstNameWatcher);
        lastNameField.getEditText().addTextChangedListener(lastNameWatcher);
        emailField.getEditText().addTextChangedListener(emailWatcher);
        oldPasswordField.getEditText().addTextChangedListener(oldPasswordWatcher);
        newPasswordField.getEditText().addTextChangedListener(newPasswordWatcher);

        // Three outcomes, checked in order: the email tooltip when the field is empty and the
        // screen came from email notifications, the pending-email text, or an empty string.
        // Because this runs on every render, the focus and the delayed scroll repeat for each
        // state emitted while the email stays empty.
        if (emailField.getEditTextContent() != null
                && emailField.getEditTextContent().isEmpty()
                && getArguments() != null
                && getArguments().getString(sourceArgKey, "").equals(emailNotificationsSource)) {
            infoText.setText(getString(StringIds.email_verification_tooltip));
            infoText.setTextColor(ThemeColorKt.resolveColor(requireContext(), ResAttr.colorTextSecondary));
            emailField.requestFocus();
            if (getView() != null) {
                ScrollView view = getView().findViewById(ResourceIds.my_account_scroll_view);
                // The scroll is posted with a 100 ms delay, and scrollToEmailField waits another
                // 100 ms before the keyboard. The keyboard therefore opens about 200 ms after this
                // render.
                view.postDelayed(() -> scrollToEmailField(view), 100);
            }
        } else if (viewState.isEmailPending() && viewState.getEmailPendingText() != null) {
            String emailPendingString = FragmentUtilsKt.resolveString(MyAccountFragment.this, viewState.getEmailPendingText());
            String stringToLink = getString(StringIds.resend_link_email);
            infoText.setText(emailPendingString);
            infoText.setTextColor(
                    ThemeColorKt.resolveColor(requireContext(), ResAttr.colorTextError)
            );
            // The resend phrase becomes a bold clickable span in the error colour, but only when
            // the pending text actually contains it. Clicks go to onResendLinkClicked.
            if (emailPendingString.contains(stringToLink)) {
                TextViewKt.linkText(
                        infoText,
                        getString(StringIds.resend_link_email),
                        true,
                        ThemeColorKt.resolveColor(requireContext(), ResAttr.colorTextError),
                        ResFont.aileron_bold,
                        this::onResendLinkClicked
                );
            }
        } else {
            infoText.setText("");
        }

        // The avatar is reloaded on every render from the state's picture path.
        loadAvatar(viewState.getProfilePicturePath());
    }

    /**
     * Attached to the new password EditText instead of the fragment. It tells the password rules
     * view-model about the focus change, then runs the shared focus handling.
     */
    protected class PasswordFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            passwordRulesViewModel.sendIntent(new PasswordIntent.FocusIntent.FocusChangedIntent(hasFocus));
            MyAccountFragment.this.onFocusChange(view, hasFocus);
        }
    }

    /**
     * Sends every intermediate text to the password rules view-model from onTextChanged. Unlike
     * the field watchers, it is never detached during renderState.
     */
    private class PasswordRulesWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordRulesViewModel.sendIntent(new PasswordIntent.PasswordEditIntent.PasswordChangedIntent(s.toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Each field watcher reads the field's whole content after a change, not the Editable passed
     * in, and sends null as an empty string.
     */
    private class FirstNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAccountViewModel.sendIntent(
                    new MyAccountIntent.FirstNameChanged(
                            firstNameField.getEditTextContent() != null ? firstNameField.getEditTextContent() : ""
                    )
            );
        }
    }

    private class LastNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAccountViewModel.sendIntent(
                    new MyAccountIntent.LastNameChanged(
                            lastNameField.getEditTextContent() != null ? lastNameField.getEditTextContent() : ""
                    )
            );
        }
    }

    private class NewPasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAccountViewModel.sendIntent(
                    new MyAccountIntent.NewPasswordChanged(
                            newPasswordField.getEditTextContent() != null ? newPasswordField.getEditTextContent() : ""
                    )
            );
        }
    }

    private class OldPasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAccountViewModel.sendIntent(
                    new MyAccountIntent.OldPasswordChanged(
                            oldPasswordField.getEditTextContent() != null ? oldPasswordField.getEditTextContent() : ""
                    )
            );
        }
    }

    private class EmailWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAccountViewModel.sendIntent(
                    new MyAccountIntent.EmailChanged(
                            emailField.getEditTextContent() != null ? emailField.getEditTextContent() : ""
                    )
            );
        }
    }

    /**
     * A null message becomes an empty string rather than a resource lookup, giving setErrorText
     * empty text when there is no error.
     */
    private String resolveErrorMessage(StringMessage stringMessage) {
        return stringMessage == null ? "" : getString(stringMessage.getStringId());
    }

    /**
     * Fires when user touches the "Change Number" button.
     */
    private void onChangeNumberClick(View view) {
        openChangeNumber();
    }

    /**
     * Fires when user touches the "Reset Password" button.
     */
    private void onSendPasswordClick(View view) {
        // With no network, an alert is shown and nothing is sent, so no progress dialog is left
        // open.
        if (!networkUtils.isNetworkConnected()) {
            dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.error_no_network)
                    .showIn(getActivity().getSupportFragmentManager());
            return;
        }

        // The progress dialog is shown before the request is enqueued and stays until
        // onRequestCompleted dismisses it by its sending_dialog tag.
        dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setMessageResource(StringIds.sending)
                .setTag("sending_dialog")
                .showIn(getActivity().getSupportFragmentManager());
        sendPasswordRecovery();
    }

    protected void showPasswordSentDialog() {
        dialogHelper.createAlertDialog()
                .setMessageResource(StringIds.notification_password_sent)
                .setTag("password_sent")
                .showIn(getActivity().getSupportFragmentManager());
    }

    protected void sendPasswordRecovery() {
        // Recovery is requested for the profile's login identifier, not its phone number or email
        // field.
        new PasswordRecoveryRequest(profile.getLoginIdentifier()).enqueue();
    }

    protected void submitProfileChanges() {
        myAccountViewModel.sendIntent(new MyAccountIntent.ValidateAndSave(myAccountViewModel, passwordRulesViewModel));
    }

    /**
     * Fires when user touches the "Save" button.
     */
    private void onSaveClick(View view) {
        submitProfileChanges();
    }

    /**
     * Fires when user touches the "Log Out" button.
     */
    private void onLogoutClick(View view) {
        // The event is logged before onLogoutConfirmed runs, whatever the subclass then does.
        analytics.event("logout")
                .into(Firebase.INSTANCE)
                .log();
        onLogoutConfirmed();
    }

    /**
     * Shows dialog that user has requested logout.
     */
    protected void showLogoutDialog(String message) {
        // Skipped when the activity is gone or finishing. The dialog's buttons come back through
        // onDialogButtonClick under the logout_dialog tag.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.createAlertDialog()
                    .setMessage(message)
                    .setTitleResource(StringIds.dialog_title_logout)
                    .setPositiveButtonText(StringIds.logout)
                    .setNegativeButtonText(StringIds.cancel)
                    .setTag("logout_dialog")
                    .showIn(getActivity().getSupportFragmentManager());
        }
    }

    private void onShowPasswordToggled(CompoundButton buttonView, boolean isChecked) {
        setPasswordVisibility(!isChecked);
    }

    /**
     * Tapping the avatar hides the keyboard and sends Dismiss, which handleEffect turns into
     * showContextMenu on this same view.
     */
    private void onAvatarClick(View view) {
        keyboardUtils.hideKeyboard(getActivity());
        myAccountViewModel.sendCommand(MyAccountAction.Dismiss.INSTANCE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reformatted on each resume, so a number changed in ChangePingerNumberActivity shows when
        // the user returns.
        phoneNumberView.setText(phoneNumberFormatter.formatNumber(profile.getPhoneNumber()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A first name that is null or matches the phone pattern is sent as an empty string, so a
        // stored first name shaped like a phone number appears blank. The refresh is sent on every
        // start.
        String firstName = phoneNumberValidator.matchesPhonePattern(profile.getFirstName()) || profile.getFirstName() == null
                ? ""
                : profile.getFirstName();
        String lastName = profile.getLastName() != null ? profile.getLastName() : "";
        myAccountViewModel.sendIntent(new MyAccountIntent.RefreshMyAccount(firstName, lastName));
    }

    /**
     * Logs two change-number events to both analytics providers, then starts the change-number
     * activity. Both the change number button and the phone number text lead here.
     */
    private void openChangeNumber() {
        analytics.event("change_number")
                .into(Firebase.INSTANCE, AnalyticsProviderId.INSTANCE)
                .log();
        analytics.event("Change_number_start")
                .into(Firebase.INSTANCE, AnalyticsProviderId.INSTANCE)
                .log();
        startActivity(new Intent(getActivity(), ChangePingerNumberActivity.class));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches on views other than the five form fields hide the keyboard. Returning false
        // leaves the touch to the view's normal handling.
        if (view.getId() != ResourceIds.fv_old_password
                && view.getId() != ResourceIds.fv_new_password
                && view.getId() != ResourceIds.fv_first_name
                && view.getId() != ResourceIds.fv_last_name
                && view.getId() != ResourceIds.fv_email) {
            keyboardUtils.hideKeyboard(getActivity());
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. bindViews fills the view fields every later step uses, the launchers
        // are registered before the fragment starts, and the watchers exist before renderState can
        // run.
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        registerActivityResultLaunchers();
        Context context = getActivity();

        MenuHost activity = getActivity();

        if (activity != null) {
            // The menu is tied to the view lifecycle and active only while resumed. Its picture
            // chooser item behaves like an avatar tap.
            activity.addMenuProvider(new MenuProvider() {
                                         @Override
                                         public void onCreateMenu(Menu menu, MenuInflater inflater) {
                                             inflater.inflate(Menus.my_account_menu, menu);
                                         }

                                         @Override
                                         public boolean onMenuItemSelected(MenuItem menuItem) {
                                             if (menuItem.getItemId() == ResourceIds.menu_item_picture_chooser) {
                                                 keyboardUtils.hideKeyboard(getActivity());
                                                 myAccountViewModel.sendCommand(MyAccountAction.Dismiss.INSTANCE);
                                             }
                                             return true;
                                         }
                                     },
                    getViewLifecycleOwner(),
                    Lifecycle.State.RESUMED
            );
        }

        resetPasswordButton.setOnClickListener(this::onSendPasswordClick);

        firstNameWatcher = new FirstNameWatcher();
        lastNameWatcher = new LastNameWatcher();
        emailWatcher = new EmailWatcher();
        oldPasswordWatcher = new OldPasswordWatcher();
        newPasswordWatcher = new NewPasswordWatcher();

        // One error text size from resources is applied to all five fields.
        float textSize = getResources().getDimension(DimenRes.error_text_size);

        firstNameField.setErrorMessageSize(textSize);
        lastNameField.setErrorMessageSize(textSize);
        oldPasswordField.setErrorMessageSize(textSize);
        newPasswordField.setErrorMessageSize(textSize);
        emailField.setErrorMessageSize(textSize);

        firstNameField.setHintText(context.getString(StringIds.first_name));
        lastNameField.setHintText(context.getString(StringIds.last_name));
        // Password hints go through Html.fromHtml, so their string resources may carry markup.
        oldPasswordField.setHintText(Html.fromHtml(context.getString(StringIds.hint_old_password_text)));
        newPasswordField.setHintText(Html.fromHtml(context.getString(StringIds.hint_new_password_text)));

        firstNameField.getEditText().setOnEditorActionListener(this);
        lastNameField.getEditText().setOnEditorActionListener(this);
        oldPasswordField.getEditText().setOnEditorActionListener(this);
        newPasswordField.getEditText().setOnEditorActionListener(this);
        emailField.getEditText().setOnEditorActionListener(this);

        // The new password field is left out because it gets PasswordFocusListener further down,
        // which still calls onFocusChange.
        firstNameField.getEditText().setOnFocusChangeListener(this);
        lastNameField.getEditText().setOnFocusChangeListener(this);
        oldPasswordField.getEditText().setOnFocusChangeListener(this);
        emailField.getEditText().setOnFocusChangeListener(this);

        firstNameField.setOnTouchListener(this);
        lastNameField.setOnTouchListener(this);
        oldPasswordField.setOnTouchListener(this);
        newPasswordField.setOnTouchListener(this);
        emailField.setOnTouchListener(this);

        // Name fields capitalise each word and email uses the email-address variation. Both names
        // are capped at 25 characters, and the new password at the configured maximum length.
        firstNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Passwords start hidden, matching an unchecked show-password box.
        setPasswordVisibility(true);
        emailField.getEditText().setEllipsize(TextUtils.TruncateAt.END);
        emailField.getEditText().setSingleLine();
        firstNameField.setMaxCharacters(25);
        lastNameField.setMaxCharacters(25);
        newPasswordField.setMaxCharacters(view.getResources().getInteger(Integers.password_max_length));

        saveButton.setOnClickListener(this::onSaveClick);
        logoutButton.setOnClickListener(this::onLogoutClick);
        showPasswordCheckBox.setOnCheckedChangeListener(this::onShowPasswordToggled);

        setupInitialValues();
        // Registered so that showContextMenu, called from handleEffect, can open the picture menu
        // on the avatar.
        registerForContextMenu(avatarImage);
        avatarImage.setOnClickListener(this::onAvatarClick);
        // Callers can request initial focus on the first name or email field by putting the
        // matching local value under its key. A missing key reads as 0 and matches neither.
        if (getArguments() != null) {
            int NAME_FOCUS_VALUE = 1040;
            if (getArguments().getInt("key_name_tv_request_focus", 0) == NAME_FOCUS_VALUE) {
                firstNameField.requestFocus();
            }
            int EMAIL_FOCUS_VALUE = 1041;
            if (getArguments().getInt("key_email_tv_request_focus", 0) == EMAIL_FOCUS_VALUE) {
                emailField.requestFocus();
            }

        }
        // All three observers use the view lifecycle owner. They stop with the view and deliver
        // only once it is started, after this method has set up the fields and
        // passwordRulesViewModel.
        myAccountViewModel.observeCredentials().observe(getViewLifecycleOwner(), value -> showPasswordUpdateResult(context, value));
        FlowLiveDataConversions.asLiveData(myAccountViewModel.getViewState()).observe(getViewLifecycleOwner(), this::renderState);
        FlowLiveDataConversions.asLiveData(myAccountViewModel.getCommands()).observe(getViewLifecycleOwner(), this::observeEffects);

        // Scoped to this fragment through the shared factory, so it outlives configuration changes
        // together with the fragment.
        passwordRulesViewModel = new ViewModelProvider(this, viewModelFactory)
                .get(PasswordRulesViewModel.class);
        ComposeView composeView = view.findViewById(ResourceIds.password_rules);
        composeView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        PasswordRulesComposeViewWrapper.bind(composeView, passwordRulesViewModel, getViewLifecycleOwner());

        // Replaces the focus listener on the new password EditText and adds the rules watcher, so
        // the Compose rules view follows both focus and each text change.
        newPasswordField.getEditText().setOnFocusChangeListener(new PasswordFocusListener());
        newPasswordField.getEditText().addTextChangedListener(new PasswordRulesWatcher());

        ((TFToolbar) getActivity().findViewById(ResourceIds.toolbar)).setOnClickListener(this::onToolbarClick);
    }

    /**
     * Fill text fields with information from UserProfile object.
     */
    protected void setupInitialValues() {
        // Filled only when the profile has a number; onResume sets the text again on every resume.
        if (profile.hasPhoneNumber()) {
            String phoneNumberText = phoneNumberFormatter.formatNumber(profile.getPhoneNumber());
            Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(phoneNumberText), " Phone number is empty !");
            phoneNumberView.setText(phoneNumberText);
        }
        // The save button starts invisible; renderState shows it when the view state asks.
        saveButton.setVisibility(View.INVISIBLE);
        emailField.setHintText(getString(StringIds.register_email_hint));
    }

    private void loadAvatar(String path) {
        // Crops the image to a circle. The default avatar is passed both as a resource id and as a
        // drawable resolved with the activity theme.
        RequestOptions options = new RequestOptions().circleCrop();
        ImageViewKt.loadImage(
                avatarImage,
                path,
                ResDrawable.img_avatar,
                options,
                null,
                null,
                ResourcesCompat.getDrawable(getResources(), ResDrawable.img_avatar, getActivity().getTheme())
        );
    }

    /**
     * Binds the view fields from the layout binding and sets the change number click listeners.
     */
    private void bindViews() {
        // Every view reference comes from the binding set in onCreateView, so this must run after
        // it and before any listener setup.
        avatarImage = binding.avatarImage;
        phoneNumberView = binding.phoneNumberText;
        firstNameField = binding.firstNameField;
        lastNameField = binding.lastNameField;
        resetPasswordButton = binding.resetPasswordButton;
        showPasswordCheckBox = binding.showPasswordCheckBox;
        oldPasswordField = binding.oldPasswordField;
        newPasswordField = binding.newPasswordField;
        SaveLogoutButtonsBindingBase saveLogoutButtonsBindingBase = binding.saveLogoutButtons;
        saveButton = saveLogoutButtonsBindingBase.saveButton;
        logoutButton = saveLogoutButtonsBindingBase.logoutButton;
        emailField = binding.emailField;
        infoText = binding.infoText;
        optionalView = binding.optionalView;
        // The change number button is always wired; the phone number text is wired only when
        // shouldBindPhoneClick allows it.
        binding.changeNumberButton.setOnClickListener(this::onChangeNumberClick);
        if (shouldBindPhoneClick()) {
            bindPhoneNumberClick();
        }
    }

    /**
     * Hook for subclasses; returning false leaves the phone number text without a click listener.
     */
    protected boolean shouldBindPhoneClick() {
        return true;
    }

    private void bindPhoneNumberClick() {
        phoneNumberView.setOnClickListener(this::onPhoneNumberClick);
    }

}
