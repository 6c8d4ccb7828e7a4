package com.galvidex.textfree.call.contacts;

import androidx.lifecycle.ViewModel;

import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;

import javax.inject.Inject;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\t"}, d2 = {"Lcom/galvidex/textfree/call/contacts/ContactsViewModel;", "Landroidx/lifecycle/ViewModel;", "sendNameForPhoneNumberUseCase", "Lcom/galvidex/textfree/call/spam/SendNameForPhoneNumberUseCase;", "(Lcom/galvidex/textfree/call/spam/SendNameForPhoneNumberUseCase;)V", "onCallStarted", "", "addressE164", "", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
public final class ContactsViewModel extends ViewModel {
    private final SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase;
    
    @Inject()
    public ContactsViewModel(@org.jetbrains.annotations.NotNull()
    SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase) {
        super();
        this.sendNameForPhoneNumberUseCase = sendNameForPhoneNumberUseCase;
    }
    
    public final void onCallStarted(@org.jetbrains.annotations.NotNull()
    java.lang.String addressE164) {
        sendNameForPhoneNumberUseCase.sendNameForPhoneNumber(addressE164);
    }
}
