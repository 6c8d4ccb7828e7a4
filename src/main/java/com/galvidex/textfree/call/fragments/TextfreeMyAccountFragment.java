/*
 * Adds two behaviours to the account screen: a logout flow that warns users who have no saved
 * password, and a reduced screen for social-login (SSO) accounts. When the profile password is
 * empty, logout first shows a dialog tagged "reset_password_dialog"; onDialogButtonClick matches
 * that tag and either logs out or opens ResetPasswordActivity with the user's email and account
 * id. Dialogs with other tags go to the parent's handler. For SSO accounts, onViewCreated hides
 * the password controls, locks the name and email fields and sends logout through its own dialog.
 * userPreferences is filled by injection and is read only when the reset intent is built.
 */
package com.galvidex.textfree.call.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.StringIds;

import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.textfree.call.activities.ResetPasswordActivity;

import javax.inject.Inject;

public class TextfreeMyAccountFragment extends MyAccountFragment {

    @Inject
    UserPreferences userPreferences;

    private TextView ssoInfoText;

    @Override
    protected void onLogoutConfirmed() {
        // TextUtils.isEmpty is true for both null and "", so an account with no password gets the
        // remember-password dialog. The activity checks keep the dialog from being shown through a
        // fragment manager whose activity is gone or closing.
        if (getActivity() != null && !getActivity().isFinishing() && TextUtils.isEmpty(profile.getPassword())) {
            dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.remember_password_text)
                    .setTitleResource(StringIds.remember_password_title)
                    .setPositiveButtonText(StringIds.logout)
                    .setNegativeButton(StringIds.reset_password, null)
                    .setTag("reset_password_dialog")
                    .showIn(getActivity().getSupportFragmentManager());
        } else {
            // Reached when a password is set, and also when the activity is null or finishing.
            showLogoutDialog(getString(StringIds.dialog_message_logout));
        }
    }

    @Override
    protected void showPasswordSentDialog() {
        // A single-button dialog that tells the user to check their email.
        dialogHelper.createAlertDialog()
                .setMessageResource(StringIds.reset_pass_check_email)
                .setTitleResource(StringIds.reset_pass_check_email_title)
                .setPositiveButtonText(StringIds.reset_pass_check_email_button_okay)
                .showIn(getActivity().getSupportFragmentManager());
    }

    @Override
    protected PasswordManagerUserCredentials getUserCredentials() {
        // The credentials are read from what is currently typed: the new-password field first,
        // then the email field.
        return new PasswordManagerUserCredentials(newPasswordField.getEditTextContent(), emailField.getEditTextContent());
    }

    @Override
    protected void setupInitialValues() {
        super.setupInitialValues();

        // The email field is overwritten only when the profile has a non-empty email, so otherwise
        // the value set by the parent stays.
        if (!TextUtils.isEmpty(profile.getEmail())) {
            emailField.setEditTextContent(profile.getEmail());
        }
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        super.onCancel(dialog);
        // This is logged as a remember-password cancel for any dialog of this fragment that is
        // cancelled, because its tag is not checked here.
        analytics.event("remember_your_password").into(Firebase.INSTANCE).param("clicks", "cancel").log();
    }

    @Override
    public void onDialogButtonClick(int whichButton, DialogFragment dialogFragment) {
        // The tag must match the one set in onLogoutConfirmed, or these buttons fall through to
        // the parent's handler.
        if ("reset_password_dialog".equals(dialogFragment.getTag())) {
            if (DialogInterface.BUTTON_POSITIVE == whichButton) {
                analytics.event("remember_your_password").into(Firebase.INSTANCE).param("clicks", "Log Out").log();
                // Auto sign-in is disabled before the callbacks are told.
                myAccountViewModel.disableAutoSignIn();
                callbacks.onLogout();
            } else if (DialogInterface.BUTTON_NEGATIVE == whichButton) {
                // This branch does not log the user out; it only opens the reset screen.
                analytics.event("remember_your_password").into(Firebase.INSTANCE).param("clicks", "Reset Password").log();
                Intent intent = new Intent(getContext(), ResetPasswordActivity.class);

                // Prefer the profile's email address, falling back to the stored one.
                String emailAddress = !TextUtils.isEmpty(profile.getEmail()) ? profile.getEmail() : userPreferences.getLastKnownEmailPending();

                // We need to pass the email address and the account id
                intent.putExtra("email_address", emailAddress);
                intent.putExtra("accountId", Long.valueOf(profile.getAccountId()));
                startActivity(intent);
            }
        } else {
            super.onDialogButtonClick(whichButton, dialogFragment);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // binding is read only after the parent's onViewCreated has run.
        ssoInfoText = binding.textSsoInfo;
        // The info text is shown only for SSO accounts, as are the changes in setupSsoView.
        ssoInfoText.setVisibility(applicationPreferences.isSocialLogin() ? View.VISIBLE : View.GONE);

        if (applicationPreferences.isSocialLogin()) {
            setupSsoView();
        }
    }

    /**
     * Every change here happens only for social-login accounts, which have no password that could
     * be edited or reset here.
     */
    private void setupSsoView() {
        optionalView.setVisibility(View.GONE);
        resetPasswordButton.setVisibility(View.GONE);
        newPasswordField.setVisibility(View.GONE);
        showPasswordCheckBox.setVisibility(View.GONE);
        oldPasswordField.setVisibility(View.GONE);

        firstNameField.setEnabled(false);
        lastNameField.setEnabled(false);
        emailField.setEnabled(false);

        // This replaces any click listener the parent set on logoutButton, so SSO accounts bypass
        // onLogoutConfirmed and its remember-password dialog.
        logoutButton.setOnClickListener(this::onSsoLogoutClick);
    }

    private void onSsoLogoutClick(View view) {
        // The "logout" event is logged on the click, before the user confirms.
        analytics.event("logout").into(Firebase.INSTANCE).log();
        showSsoLogoutDialog();
    }

    private void showSsoLogoutDialog() {
        // Same logout dialog as the password path, with an SSO-specific message.
        showLogoutDialog(getString(StringIds.dialog_message_logout_sso_account));
    }
}
