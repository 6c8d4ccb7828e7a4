// Stand-in for Facebook Login (com.facebook:facebook-login), a sign-in service: it returns no account. A login
// ends as cancelled and nothing is sent anywhere. Written from the app's callers.
package com.facebook.login;

import com.facebook.AccessToken;
import java.util.Set;

/** The outcome of a login. None succeeds here. */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public AccessToken getAccessToken() { return accessToken; }
    public Set<String> getRecentlyGrantedPermissions() { return recentlyGrantedPermissions; }
}
