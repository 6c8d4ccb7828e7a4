/*
 * Holds the accounts shown on a password-recovery screen and turns them into display rows.
 * updateAccounts stores the list and publishes RecentAccountItem rows through accountsLiveData.
 * emitEmail, emitPhone and resetPassword each look an account up by id in that stored list and act
 * only on a non-empty result. That makes updateAccounts a precondition for them.
 * resetPasswordUseCase is a public field assigned from outside and must be set before
 * resetPassword reaches a known id.
 */
package com.galvidex.textfree.call.passwordrecovery.presentation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvidex.textfree.R;
import app.ui.StringProvider;
import com.galvidex.textfree.call.login.usecase.ResetPasswordUseCase;
import com.galvidex.textfree.call.model.PastAuthAccount;
import com.galvidex.textfree.call.util.email.ObfuscateEmailProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import livedata.SingleLiveEvent;
import kotlin.collections.CollectionsKt;

public final class LoginHistoryViewModel extends ViewModel {
    private final StringProvider stringProvider;
    private final ObfuscateEmailProvider obfuscateEmailProvider;
    private final PhoneNumberFormatter phoneNumberFormatter;
    /**
     * Starts empty, so lookups before the first updateAccounts find nothing. Each update replaces
     * the reference with the caller's list rather than copying it.
     */
    private List<? extends PastAuthAccount> pastAuthAccounts;
    private final MutableLiveData<List<RecentAccountItem>> accountsLiveData;
    private final SingleLiveEvent<String> resultLiveData;
    public ResetPasswordUseCase resetPasswordUseCase;

    /**
     * Linear search that stops at the first matching id, so with duplicate ids later accounts are
     * never found. Returns an empty string when no account matches or the match has a null email.
     * Callers read that as nothing to do.
     */
    private final String findDisplayName(long id) {
        PastAuthAccount match = null;
        for (PastAuthAccount account : this.pastAuthAccounts) {
            if (account.getId() == id) {
                match = account;
                break;
            }
        }
        String result = "";
        if (match != null) {
            String email = match.getEmail();
            if (email != null) {
                result = email;
            }
        }
        return result;
    }

    public final LiveData<String> getResultLiveData() {
        return this.resultLiveData;
    }

    public final LiveData<List<RecentAccountItem>> getAccountsLiveData() {
        return this.accountsLiveData;
    }

    public final ResetPasswordUseCase getResetPasswordUseCase() {
        return this.resetPasswordUseCase;
    }

    public final void emitEmail(long id) {
        String value = this.findDisplayName(id);
        // An unknown id or a missing email gives an empty value, so no event is posted and
        // observers see nothing.
        if (value.length() > 0) {
            this.resultLiveData.setValue(value);
        }
    }

    public final void emitPhone(long id) {
        String value = this.findDisplayName(id);
        if (value.length() > 0) {
            this.resultLiveData.setValue(value);
        }
    }

    public final void resetPassword(long id) {
        String string = this.findDisplayName(id);
        // The guard keeps the use case from receiving an empty address. If resetPasswordUseCase
        // was never set, reaching the call throws NullPointerException.
        if (string.length() > 0) {
            this.getResetPasswordUseCase().resetPassword(string);
        }
    }

    public final void setResetPasswordUseCase(ResetPasswordUseCase resetPasswordUseCase) {
        this.resetPasswordUseCase = resetPasswordUseCase;
    }

    public final void updateAccounts(List<? extends PastAuthAccount> pastAuthAccounts) {
        this.pastAuthAccounts = pastAuthAccounts;
        // A List is always a Collection, so the initial capacity is the list's size and the 10
        // never applies here. An empty input gives an empty row list, which is still published.
        List<RecentAccountItem> container = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pastAuthAccounts, 10));
        for (PastAuthAccount account : pastAuthAccounts) {
            // A null or empty number shows the expired string instead of a formatted number. For
            // example, null gives the expired text with red_87_opacity, while a non-empty number
            // is formatted and shown in gray_11.
            String phoneNumber = account.getPhoneNumber();
            // the formatter's second argument is left at its default
            String phone = phoneNumber == null || phoneNumber.length() == 0
                    ? this.stringProvider.getString(R.string.expired)
                    : this.phoneNumberFormatter.format(account.getPhoneNumber());
            String colorPhoneNumber = account.getPhoneNumber();
            int phoneColor = colorPhoneNumber == null || colorPhoneNumber.length() == 0
                    ? R.color.red_87_opacity
                    : R.color.gray_11;
            long accountId = account.getId();
            String username = account.getUsername();
            String usernameValue = account.getUsername();
            // False for null or empty usernames, which lets the row hide its username fields.
            boolean hasUsername = !(usernameValue == null || usernameValue.length() == 0);
            String email = this.obfuscateEmailProvider.obfuscateEmail(account.getEmail());
            String lastUsed = account.getDateTimeLastUsed();
            container.add(new RecentAccountItem(accountId, username, hasUsername, email, phone, phoneColor, lastUsed));
        }
        // LiveData.setValue must run on the main thread. Observers receive the whole new list at
        // once.
        this.accountsLiveData.setValue(container);
    }

    @Inject
    public LoginHistoryViewModel(StringProvider stringProvider, ObfuscateEmailProvider obfuscateEmailProvider, PhoneNumberFormatter phoneNumberFormatter) {
        this.stringProvider = stringProvider;
        this.obfuscateEmailProvider = obfuscateEmailProvider;
        this.phoneNumberFormatter = phoneNumberFormatter;
        this.pastAuthAccounts = CollectionsKt.emptyList();
        this.accountsLiveData = new MutableLiveData<>();
        this.resultLiveData = new SingleLiveEvent<>();
    }
}
