/*
 * Lists the accounts recently used on this device, lets the user check one, and then either opens
 * login with that account's email filled in or sends it a password reset link. onAttach registers
 * for the recent-accounts (2196) and reset-link (1057) request codes, and onViewCreated sends the
 * recent-accounts request once the live-data observers are in place. Responses arrive in
 * onRequestCompleted and reach populateAccounts through the view model, and populateAccounts
 * builds one row per account. Which account is selected is never stored: it is read back from the
 * checked state of the row views each time an action needs it.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.account.ResetPasswordRequest;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.login.view.TextfreeLogin;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.model.PastAuthAccount;
import com.galvidex.textfree.call.dialogs.ContactUsDialogFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.listener.email.EmailActionListener;
import com.galvidex.textfree.call.net.requests.account.RecentAccountsRequest;
import com.galvidex.textfree.call.passwordrecovery.presentation.LoginHistoryViewModel;
import com.galvidex.textfree.call.passwordrecovery.presentation.RecentAccountItem;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.RecentAccountItemView;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.navigation.NativeEmailNavigator;

import debug.BuildConfigFlags;
import debug.Preconditions;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import registration.AssignNumberMode;

/**
 * Acts as the listener for its own rows, for the helper dialogs (matched by tag), for the
 * contact-us dialog and for email actions, so every callback ends up in this class.
 */
public class LoginHistoryFragment extends PingerFragment implements DialogListener, RecentAccountItemView.OnRecentAccountClickListener, ContactUsDialogFragment.ContactUsListener, EmailActionListener {

    @Inject
    TextConverter textConverter;

    @Inject
    NavigationHelper navigationHelper;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    NativeEmailNavigator nativeEmailNavigator;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    private LoginHistoryViewModel viewModel;

    private LinearLayout itemContainer;
    private TextView doNotSeeAccountView;
    private TextView loginView;
    private TextView sendResetLinkView;

    /**
     * Rebuilt by populateAccounts in the same order as the shown rows; findSelectedAccountView
     * scans it to find the selection.
     */
    private List<RecentAccountItemView> accountItemViews = new ArrayList<>();
    /**
     * Replaced whole by each successful recent-accounts response.
     */
    private List<PastAuthAccount> recentAccounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_history_fragment_layout, container, false);
    }

    /**
     * Returns -1L when no row is checked, and callers pass that value to the view model unchanged.
     */
    private Long getSelectedAccountId() {
        RecentAccountItemView itemView = findSelectedAccountView();

        return itemView != null ? itemView.getAccountId() : -1L;
    }

    /**
     * Returns the first checked row; selectAccount keeps at most one row checked, so this is the
     * selection.
     */
    private RecentAccountItemView findSelectedAccountView() {
        for (RecentAccountItemView itemView : accountItemViews) {
            if (itemView.isChecked()) {
                return itemView;
            }
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model comes back after a configuration change.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(LoginHistoryViewModel.class);
        // Hands this fragment to the view model as its reset-password handler, so
        // onResetPasswordRequested below is the side that sends the request.
        viewModel.setResetPasswordUseCase(this);

        setupViews(view);
        setupClickListeners();

        // Observers use the view lifecycle owner, so they detach when the view is destroyed.
        viewModel.getAccountsLiveData().observe(getViewLifecycleOwner(), this::populateAccounts);
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::openLogin);
        // Sent after both observers are registered so the response has somewhere to land.
        loadRecentAccounts();
    }

    /**
     * Opens the login screen
     *
     * @param emailAddress the email address to populate
     */
    private void openLogin(String emailAddress) {
        Intent intent = new Intent(getLifecycleActivity(), TextfreeLogin.class);
        // The login screen fills its username from the last login credential, as sign-up does
        // when it sends an existing email to login.
        persistentApplicationPreferences.setLastLoginCredential(emailAddress);
        intent.putExtra(TextfreeLogin.INTENT_PASSWORD_MANAGER_LOGIN_FLAG, false);

        getLifecycleActivity().startActivity(intent);
    }

    @Override
    public void onCopyText(String str) {
        textConverter.copyToClipboard(str);
    }

    @Override
    public void onItemChecked(View view, boolean checked) {
        selectAccount((RecentAccountItemView) view, checked);
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        // Pairs with the sendMessage(4008) sent before each request.
        requestService.sendMessage(4009);

        if (MessageHelper.isError(message) && !MessageHelper.isIOError(message)) {
            switch (message.what) {
                // reset link request
                case 1057:
                    // Only these two arg2 codes show the contact-us dialog; other reset-link
                    // errors show nothing.
                    if (message.arg2 == 100 || message.arg2 == 119) {
                        runSafely(() -> ContactUsDialogFragment.createInstance(this).show(getLifecycleActivity().getSupportFragmentManager(), "reset_link_dialog"));
                    }
                    break;
                // recent accounts request
                case 2196:
                    runSafely(() -> dialogHelper.createDialog()
                            .setMessage(R.string.generic_error)
                            .setTag("error_dialog")
                            .show(getLifecycleActivity().getSupportFragmentManager()));
                    break;
            }
        } else {
            switch (message.what) {
                // reset link request
                case 1057:
                    // The tag given here is what onDialogButtonClick, onCancel and onDismiss check
                    // before calling emitPhone.
                    runSafely(() -> dialogHelper.createDialog()
                            .setMessage(R.string.reset_pass_check_email)
                            .setTitle(R.string.reset_pass_check_email_title)
                            .setPositiveButton(R.string.reset_pass_check_email_button_okay)
                            .setTag("send_reset_link_complete_dialog")
                            .show(getLifecycleActivity().getSupportFragmentManager()));
                    break;
                // recent accounts request
                case 2196:
                    // A response object of any other type is ignored, and the list is left as it
                    // was.
                    if (message.obj instanceof RecentAccountsRequest.RecentAccountsResponse) {
                        RecentAccountsRequest.RecentAccountsResponse response = (RecentAccountsRequest.RecentAccountsResponse) message.obj;
                        runSafely(() -> showRecentAccounts(response));
                    }
                    break;
            }
        }

        // Runs after this fragment's own handling of both codes.
        super.onRequestCompleted(request, message);
    }

    @Override
    public void onResetPasswordRequested(String emailAddress) {
        requestService.sendMessage(4008);

        new ResetPasswordRequest(emailAddress, ResetPasswordRequest.IdentifierType.EMAIL_ADDRESS, true).send();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These registrations are why onRequestCompleted only switches on 2196 and 1057.
        requestService.registerListener(2196, this);
        requestService.registerListener(1057, this);
    }


    private void showRecentAccounts(RecentAccountsRequest.RecentAccountsResponse response) {
        // populateAccounts receives RecentAccountItem values from the accounts live data, not
        // these PastAuthAccount objects directly.
        recentAccounts = response.getAccounts();
        viewModel.updateAccounts(recentAccounts);
    }

    /**
     * The View parameter is unused and exists only so this fits View.OnClickListener as a method
     * reference. The buttons are handled in onDialogButtonClick under this tag.
     */
    private void showNoAccountInfoDialog(View view) {
        dialogHelper.createDialog()
                .setMessage(R.string.no_account_info)
                .setPositiveButton(R.string.create_account_button_text)
                .setNegativeButton(R.string.back)
                .setTag("no_account_info_dialog")
                .show(getLifecycleActivity().getSupportFragmentManager());
    }

    /**
     * Both actions are enabled only while a row is checked, but the id is still -1L if that state
     * is lost.
     */
    private void onLoginClick(View view) {
        viewModel.emitEmail(getSelectedAccountId());
    }

    private void onSendResetLinkClick(View view) {
        viewModel.resetPassword(getSelectedAccountId());
    }

    private void loadRecentAccounts() {
        requestService.sendMessage(4008);
        new RecentAccountsRequest().send();
    }

    private void deselectAllAccounts() {
        for (RecentAccountItemView itemView : accountItemViews) {
            itemView.setChecked(false);
        }
    }

    /**
     * Enforces single selection. With rows A (checked) and B, tapping B to checked clears all
     * rows, enables both actions and checks B. Unchecking B clears all rows, disables the actions
     * and leaves B unchecked.
     */
    private void selectAccount(RecentAccountItemView itemView, boolean checked) {
        deselectAllAccounts();
        updateActionColors(checked);

        itemView.setChecked(checked);
    }

    private void setupClickListeners() {
        doNotSeeAccountView.setOnClickListener(this::showNoAccountInfoDialog);
        loginView.setOnClickListener(this::onLoginClick);
        sendResetLinkView.setOnClickListener(this::onSendResetLinkClick);
    }

    /**
     * Disabled actions get the 26-opacity primary colour as well as setEnabled(false), so they
     * look and behave inactive together.
     */
    private void updateActionColors(boolean shouldEnable) {
        loginView.setTextColor(getResources().getColor(shouldEnable ? R.color.primary_color : R.color.primary_26_opacity));
        loginView.setEnabled(shouldEnable);

        sendResetLinkView.setTextColor(getResources().getColor(shouldEnable ? R.color.primary_color : R.color.primary_26_opacity));
        sendResetLinkView.setEnabled(shouldEnable);
    }

    private void populateAccounts(List<RecentAccountItem> accounts) {
        // Both the views and the list are cleared, so findSelectedAccountView never scans rows
        // from an earlier load.
        itemContainer.removeAllViews();
        accountItemViews.clear();
        for (int i = 0; i < accounts.size(); i++) {
            RecentAccountItem account = accounts.get(i);
            RecentAccountItemView accountView = new RecentAccountItemView(getLifecycleActivity());

            Preconditions.checkArgument(BuildConfigFlags.DEBUG && account != null, "authAccount cannot be empty");

            // Null items get no row, so accountItemViews stays in step with what the container
            // shows.
            if (account != null) {
                accountView.setupView(account);
                accountView.setRecentAccountListener(this);
                accountItemViews.add(accountView);
                itemContainer.addView(accountView);
            }
        }
    }

    private void setupViews(View view) {
        doNotSeeAccountView = view.findViewById(R.id.tv_do_not_see_account);
        loginView = view.findViewById(R.id.tv_login);
        sendResetLinkView = view.findViewById(R.id.tv_send_reset_link);

        itemContainer = view.findViewById(R.id.item_container);

        // Only the two action labels get the medium font.
        CalligraphyUtils.applyFontToTextView(getContext(), loginView, FontStyle.FONT_MEDIUM.getFontPath());
        CalligraphyUtils.applyFontToTextView(getContext(), sendResetLinkView, FontStyle.FONT_MEDIUM.getFontPath());
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        String tag = dialog.getTag();
        switch (tag) {
            case "no_account_info_dialog":
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Create account goes to area-code selection in registration mode.
                    getLifecycleActivity().startActivity(AreaCodesActivity.createIntent(getLifecycleActivity(), AssignNumberMode.REGISTRATION));
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Back opens login without setting the last login credential, unlike
                    // openLogin.
                    getLifecycleActivity().startActivity(new Intent(getLifecycleActivity(), TextfreeLogin.class));
                }
                break;
            case "send_reset_link_complete_dialog":
                // Whichever button is pressed on the reset-confirmation dialog, the selected
                // account id is passed to emitPhone.
                viewModel.emitPhone(getSelectedAccountId());
                break;
        }

    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // Cancelling the reset-confirmation dialog also leads to emitPhone.
        if ("send_reset_link_complete_dialog".equals(dialog.getTag())) {
            viewModel.emitPhone(getSelectedAccountId());
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Dismissal is handled the same way as cancel and button clicks for this tag.
        if ("send_reset_link_complete_dialog".equals(dialog.getTag())) {
            viewModel.emitPhone(getSelectedAccountId());
        }
    }

    @Override
    public void onDismissed() {
        // The fragment may already be detached here, in which case nothing happens.
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            // Leaves this screen through normal back navigation.
            activity.onBackPressed();
        }
    }

    @Override
    public void onContactEmail(String emailAddress) {
        // The address is copied first, so the user still has it even when no activity is available
        // to open the email app.
        textConverter.copyToClipboard(emailAddress);

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            nativeEmailNavigator.sendDefaultEmail(activity);
        }
    }
}
