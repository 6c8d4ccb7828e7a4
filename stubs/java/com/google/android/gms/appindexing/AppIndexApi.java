// Stand-in for Google App Indexing (play-services-appindexing), which may not reach its service here:
// nothing is sent anywhere. Written from the app's callers: the API connects to nothing and every call
// answers that the service is not connected.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {
    PendingResult<Status> start(GoogleApiClient apiClient, Action action);

    PendingResult<Status> end(GoogleApiClient apiClient, Action action);
}
