// Stand-in for Google App Indexing (play-services-appindexing), which may not reach its service here:
// nothing is sent anywhere. Written from the app's callers: the API connects to nothing and every call
// answers that the service is not connected.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** Something the user does in the app. */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    public String getType() { return type; }
    public String getTitle() { return title; }
    public Uri getWebUrl() { return webUrl; }
    public Uri getAppUri() { return appUri; }
}
