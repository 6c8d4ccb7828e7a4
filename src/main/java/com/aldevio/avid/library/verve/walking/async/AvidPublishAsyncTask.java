package com.aldevio.avid.library.verve.walking.async;

import android.text.TextUtils;

import com.aldevio.avid.library.verve.registration.AvidAdSessionRegistry;
import com.aldevio.avid.library.verve.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.verve.utils.AvidCommand;
import com.aldevio.avid.library.verve.utils.AvidJSONUtil;

import java.util.HashSet;

import org.json.JSONObject;

public class AvidPublishAsyncTask extends AbstractAvidPublishAsyncTask {
    public AvidPublishAsyncTask(AvidAsyncTask.StateProvider previousStateProvider, AvidAdSessionRegistry sessionRegistry,
                                HashSet<String> sessionIds, JSONObject state, double timestamp) {
        super(previousStateProvider, sessionRegistry, sessionIds, state, timestamp);
    }

    @Override
    protected String doInBackground(Object... voids) {
        // Skip publishing when this state equals the last one sent. The null result tells
        // onPostExecute there is nothing to inject.
        if (AvidJSONUtil.equalStates(this.state, this.stateProvider.getPreviousState())) {
            return null;
        }

        // Record the state before the command is built, so the next task compares against this one
        // even if injection later does nothing.
        this.stateProvider.setPreviousState(this.state);

        return AvidCommand.setNativeViewState(AvidJSONUtil.getTreeJSONObject(this.state, this.timestamp).toString());
    }

    @Override
    protected void onPostExecute(String state) {
        // A null or empty command means nothing changed. The superclass still runs either way.
        if (!TextUtils.isEmpty(state)) {
            injectCommand(state);
        }

        super.onPostExecute(state);
    }

    private void injectCommand(String state) {
        for (InternalAvidAdSession session : this.adSessionRegistry.getInternalAvidAdSessions()) {
            // Only sessions listed in sessionIds receive the command, and all of them get this
            // task's timestamp.
            if (this.sessionIds.contains(session.getAvidAdSessionId())) {
                session.publishNativeViewStateCommand(state, this.timestamp);
            }
        }
    }

}
