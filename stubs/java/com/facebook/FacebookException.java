// Stand-in for Facebook Login (com.facebook:facebook-login), a sign-in service: it returns no account. A login
// ends as cancelled and nothing is sent anywhere. Written from the app's callers.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
