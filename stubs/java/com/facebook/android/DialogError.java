// Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service: it returns no account.
// Authorizing ends as cancelled, requests answer with an error, and nothing is sent anywhere. Written from the
// app's callers.
package com.facebook.android;

public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() { return errorCode; }
    public String getFailingUrl() { return failingUrl; }
}
