// Stand-in for Google App Indexing (play-services-appindexing), which may not reach its service here:
// nothing is sent anywhere. Written from the app's callers: the API connects to nothing and every call
// answers that the service is not connected.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import java.lang.reflect.Proxy;

/**
 * Builds an API whose client is a proxy answering false, zero or null to most calls, so unlike the
 * real client it never reports a connection; start and end each return an already-finished
 * API_NOT_CONNECTED status instead of reaching the indexing service.
 */
public final class AppIndex {
    private static final Api.ClientKey<Api.Client> CLIENT_KEY = new Api.ClientKey<>();

    /** A client that connects to nothing: each of its methods answers false, zero or null. */
    private static final Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(),
                            new Class<?>[] {Api.Client.class}, (proxy, method, args) -> {
                                Class<?> type = method.getReturnType();
                                if (type == boolean.class) return false;
                                if (type == int.class) return 0;
                                if (type == long.class) return 0L;
                                if (method.getName().equals("toString")) return "AppIndexClient";
                                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                                if (method.getName().equals("equals")) return proxy == args[0];
                                return null;
                            });
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    };

    private AppIndex() {
    }
}
