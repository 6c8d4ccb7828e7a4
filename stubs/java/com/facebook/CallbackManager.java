// Stand-in for Facebook Login (com.facebook:facebook-login), a sign-in service: it returns no account. A login
// ends as cancelled and nothing is sent anywhere. Written from the app's callers.
package com.facebook;

import android.content.Intent;

/** Routes activity results to the login callbacks. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
