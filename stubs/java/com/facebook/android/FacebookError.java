// Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service: it returns no account.
// Authorizing ends as cancelled, requests answer with an error, and nothing is sent anywhere. Written from the
// app's callers.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
