/*
 * Shows a reset-password screen that displays a masked email address and requests a reset link for
 * it. onCreate builds a ResetPasswordViewModel, registers the activity as its StringCallback and
 * passes it the email_address intent extra; the masked address the view model publishes is written
 * into a text view by an observer. Tapping send calls viewModel.resetPassword, and accept sends
 * the ResetPasswordRequest for the string it receives. Replies reach onSuccessMessage and
 * onErrorMessage, which hide the loading dialog and open tagged dialogs whose clicks and
 * dismissals come back through the DialogListener methods.
 */
package com.galvidex.textfree.call.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.callback.StringCallback;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResDrawable;

import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.account.ResetPasswordRequest;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.dialogs.ContactUsDialogFragment;
import com.galvidex.textfree.call.passwordrecovery.presentation.ResetPasswordViewModel;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;

import javax.inject.Inject;

/**
 * Activity to handle the password reset and confirmation page.
 */
public class ResetPasswordActivity extends TFActivity implements DialogListener, ContactUsDialogFragment.ContactUsDialogCallbacks, StringCallback {
    /**
     * Tags given to the dialogs this screen shows; onDialogButtonClick and onDismiss compare a
     * dialog's tag with the last two to decide what to do.
     */
    private static final String SEND_RESET_LINK_DIALOG_TAG = "reset_link_dialog";
    private static final String CHECK_EMAIL_DIALOG_TAG = "check_email_dialog";
    private static final String RESET_PASSWORD_ACCOUNT_DEACTIVATED_TAG = "account_deactivated_or_deleted";

    @Inject
    NativeEmailNavigator nativeEmailNavigator;

    @Inject
    TextConverter textConverter;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    ErrorMessageSetter errorMessageSetter;

    @Inject
    KeyboardUtils keyboardUtils;

    @Inject
    ViewModelFactory viewModelFactory;

    private TextView emailAddress;
    private TextView notMyEmail;
    private View sendLinkWrapper;

    private ResetPasswordViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.reset_password_layout);
        // ViewModelProvider keeps the view model across configuration changes, so a recreated
        // activity gets the same instance and its email.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ResetPasswordViewModel.class);
        // Registers this activity as the StringCallback; accept below sends the reset request for
        // the string it is given.
        viewModel.setResetPasswordUseCase(this);
        Intent intent = getIntent();
        // With no intent or no extras setEmail is never called; a missing email_address key passes
        // null to setEmail.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String email = extras.getString("email_address");
                viewModel.setEmail(email);
            }
        }
        setupViews();
    }

    private void setupViews() {
        notMyEmail = (TextView) findViewById(ResourceIds.not_my_email);
        notMyEmail.setOnClickListener(this::onNotMyEmailClicked);

        TextView sendResetLink = findViewById(ResourceIds.send_reset_link);
        sendResetLink.setOnClickListener(this::onSendResetLinkClicked);

        emailAddress = findViewById(ResourceIds.email_address);
        sendLinkWrapper = findViewById(ResourceIds.send_link_wrapper);

        // Observing with this activity as lifecycle owner delivers the masked address only while
        // the activity is started and stops at destroy.
        viewModel.getMaskedEmail().observe(this, this::showEmailAddress);
    }

    private void onSendResetLinkClicked(View view) {
        sendResetLink();
    }

    private void onNotMyEmailClicked(View view) {
        analytics.event("reset_password_enter_new_email").into(Firebase.INSTANCE).logOnce();
        // The help article's address comes from a string resource and opens through
        // navigationHelper.
        navigationHelper.openUrl(this, getString(StringIds.zendesk_help_article));
    }

    private void showEmailAddress(String maskedEmail) {
        emailAddress.setText(maskedEmail);
    }

    private void sendResetLink() {
        // A visible send-link wrapper marks the first step; only then is a reset requested,
        // otherwise the tap is just logged.
        boolean stepOne = sendLinkWrapper.getVisibility() == View.VISIBLE;
        if (stepOne) {
            viewModel.resetPassword();
        } else {
            analytics.event("reset_password_enter_new_email").into(Firebase.INSTANCE).logOnce();
        }
        // The loading dialog appears in both branches; onSuccessMessage and onErrorMessage hide it
        // again when they handle a reply.
        runSafely(this::showLoading);
    }

    private void showLoading() {
        setLoadingDialogVisible(true);
    }

    private void hideLoading() {
        setLoadingDialogVisible(false);
    }

    @Override
    public void ensureLoggedInAndNavigateIfNot() {
        // We don't need to be logged in to access this screen.
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // getSupportActionBar can return null when there is no action bar, so the title and close
        // icon are set only when one exists.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(StringIds.reset_pass_title));
            supportActionBar.setHomeAsUpIndicator(ResDrawable.ic_close);
        }
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment currentDialog) {
        // A positive click on the check-email dialog finishes the activity, and a neutral click on
        // the account-deactivated dialog opens an email composer for support. Any other dialog or
        // button does nothing here, and the superclass is called in every case.
        if (CHECK_EMAIL_DIALOG_TAG.equals(currentDialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                runSafely(this::finish);
            }
        } else if (RESET_PASSWORD_ACCOUNT_DEACTIVATED_TAG.equals(currentDialog.getTag())) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                navigationHelper.composeEmail(this);
            }
        }
        super.onDialogButtonClick(which, currentDialog);
    }

    @Override
    public void onDismiss(DialogFragment currentDialog) {
        // Dismissing the check-email dialog leaves the screen through onBackPressed, which also
        // hides the keyboard.
        if (CHECK_EMAIL_DIALOG_TAG.equals(currentDialog.getTag())) {
            onBackPressed();
        }
        super.onDismiss(currentDialog);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        // The loading dialog is hidden for every success reply, not just the one that opens the
        // check-email dialog.
        runSafely(this::hideLoading);
        // For what 1057 the check-email dialog is shown; its tag lets onDialogButtonClick and
        // onDismiss recognise it later.
        if (msg.what == 1057) {
            dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.reset_pass_check_email)
                    .setTitleResource(StringIds.reset_pass_check_email_title)
                    .setNeutralButtonText(StringIds.reset_pass_check_email_button_okay)
                    .setTag(CHECK_EMAIL_DIALOG_TAG)
                    .showIn(this.getSupportFragmentManager());
        }
        return super.onSuccessMessage(msg);
    }


    @Override
    public boolean onErrorMessage(Message msg) {
        runSafely(this::hideLoadingDialog);
        // Only a non-IO error with what 1057 and arg1 -6 is inspected further. arg2 then picks the
        // dialog: 100 or 119 opens the contact-us dialog, 166 or 167 the account-deactivated
        // dialog, and any other value shows nothing. Every error still reaches the superclass.
        if (!MessageHelper.isIOError(msg) && msg.what == 1057 && msg.arg1 == -6) {
            switch (msg.arg2) {
                case 100:
                case 119:
                    runSafely(this::showContactUsDialog);
                    break;
                case 166:
                case 167:
                    dialogHelper.createAlertDialog()
                            .setType(DialogBuilder.DialogType.CUSTOM_TITLE)
                            .setTitleResource(StringIds.error_account_deactivated_deleted_title)
                            .setMessageResource(StringIds.error_account_deactivated_deleted_body)
                            .setNeutralButtonText(StringIds.contact_support)
                            .setPositiveButtonText(StringIds.cancel)
                            .setTag(RESET_PASSWORD_ACCOUNT_DEACTIVATED_TAG)
                            .showIn(getSupportFragmentManager());
                    break;
            }
        }
        return super.onErrorMessage(msg);
    }

    private void hideLoadingDialog() {
        setLoadingDialogVisible(false);
    }

    private void showContactUsDialog() {
        // The contact-us dialog reports back through the ContactUsDialogCallbacks methods below.
        ContactUsDialogFragment.newInstance(this).show(this.getSupportFragmentManager(), SEND_RESET_LINK_DIALOG_TAG);
    }

    @Override
    public void onSendEmailClicked(String recipientsEmail) {
        // The address goes to the clipboard because sendDefaultEmail receives only the activity,
        // not the address.
        textConverter.copyToClipboard(recipientsEmail);
        nativeEmailNavigator.sendDefaultEmail(this);
    }

    @Override
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onCopyEmailClicked(String destinationEmail) {
        textConverter.copyToClipboard(destinationEmail);
    }

    @Override
    public void onBackPressed() {
        // Back presses, the close callback and the check-email dismissal all pass through here, so
        // the keyboard is hidden before the activity goes back.
        runSafely(this::dismissKeyboardAndGoBack);
    }

    private void dismissKeyboardAndGoBack() {
        keyboardUtils.hideKeyboard(this);
        // This calls the superclass directly, because calling onBackPressed here would re-enter
        // this override and loop.
        super.onBackPressed();
    }

    @Override
    public void accept(String s) {
        analytics.event("reset_password_send_reset_link").into(Firebase.INSTANCE).logOnce();
        // The received string is sent as an email-address identifier for the reset request.
        new ResetPasswordRequest(s, ResetPasswordRequest.IdentifierType.EMAIL_ADDRESS, true).send();
    }
}
