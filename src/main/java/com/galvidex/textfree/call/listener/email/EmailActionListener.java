package com.galvidex.textfree.call.listener.email;

import com.galvidex.textfree.call.login.usecase.ResetPasswordUseCase;

/**
 * A screen that sends the reset link itself when a password reset is asked for an email address.
 */
public interface EmailActionListener extends ResetPasswordUseCase {
    void onResetPasswordRequested(String emailAddress);

    @Override
    default void resetPassword(String emailAddress) {
        onResetPasswordRequested(emailAddress);
    }
}
