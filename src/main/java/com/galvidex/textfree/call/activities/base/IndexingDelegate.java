/*
 * Reports a screen's content to Google app indexing: a subclass supplies the action type, title,
 * path and query, and this class turns them into an app deep-link URI and an AppIndex action.
 * attach must run first, because it injects versionProvider and builds the GoogleApiClient that
 * startIndexing and stopIndexing both use. startIndexing connects the client and starts the
 * action, while stopIndexing ends an action rebuilt from the same getters and then disconnects.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Extend this class to present users with app content in Google (app) search.
 * It uses Google Play Services to interact with Google Apps.
 **/

public abstract class IndexingDelegate {

    private GoogleApiClient apiClient;

    @SuppressWarnings("NullableProblems")
    @Inject
    VersionProvider versionProvider;

    private final Uri buildAppUri() {

        String scheme = getQueryString();

        return Uri
                .parse("android-app://" +
                        TFApplication.getInstance().getPackageName() +
                        "/" +
                        TFApplication.getInstance().getResources().getString(R.string.indexing_custom_scheme_name) +
                        "/" +
                        versionProvider.getVersionName() +
                        "/" + getIndexingPath() + (!TextUtils.isEmpty(scheme) ? "?" + scheme : ""));
    }

    /**
     * The same fixed web URI is paired with every action, whatever the subclass returns.
     */
    private final Uri getWebUri() {
        return Uri.parse("http://company.example/text/");
    }

    private void startIndexingClient2() {

        apiClient.connect();

        String title = getTitle();
        Action action = Action.newAction(getActionType(), title, getWebUri(), buildAppUri());
        AppIndex.AppIndexApi.start(apiClient, action);

        PingerLogger.getInstance().logInfo("IndexingDelegate: startIndexingClient(). Uri: " + buildAppUri() + ", title: " + title);
    }

    private void stopIndexingClient2() {

        // The action is rebuilt from the getters rather than kept from the start call, so the
        // subclass's values at stop time are the ones passed to end.
        String title = getTitle();
        Action action = Action.newAction(getActionType(), title, getWebUri(), buildAppUri());

        AppIndex.AppIndexApi.end(apiClient, action);
        apiClient.disconnect();

        PingerLogger.getInstance().logInfo("IndexingDelegate: stopIndexingClient(). Uri: " + buildAppUri() + ", title: " + title);
    }

    public void attach(Context context) {

        Toothpick.openScope(context.getApplicationContext()).inject(this);
        apiClient = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    protected abstract String getActionType();

    protected abstract String getIndexingPath();

    protected abstract String getTitle();

    protected abstract String getQueryString();

    public void startIndexing() {
        startIndexingClient2();
    }

    public void stopIndexing() {
        stopIndexingClient2();
    }
}
