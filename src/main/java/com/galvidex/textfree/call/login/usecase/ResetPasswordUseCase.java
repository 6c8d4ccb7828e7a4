package com.galvidex.textfree.call.login.usecase;

/**
 * Sends a password reset link to the given email address.
 */
public interface ResetPasswordUseCase {
    void resetPassword(String emailAddress);
}
