/*
 * Bundles several ResourceRequest children into one POST to the "/1.0/batch" resource. addRequests
 * takes each child in: it links the child back to this batch, configures it with the batch's
 * current errorListener and folds the child's auth level into the batch's own. buildPayload then
 * serializes every child's method, resource, query parameters and body into a single "requests"
 * array, in the order the children were added. send does nothing while no child has been added,
 * and configure passes a new listener on to every child.
 */
package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.network.error.ErrorListener;
import app.rest.listener.RequestCallback;
import auth.UserAuthRequest;

public abstract class BatchRequest2<T> extends ResourceRequest<T> {
    
    /**
     * Set once a UserAuthRequest child is added. From then on combineAuthLevel returns early, so
     * authLevel stays at 2 whatever children follow.
     */
    private boolean hasPriorityChild = false;
    /**
     * Starts with bits 1, 2 and 4 all set, so each child's level can only narrow it.
     */
    private int authLevel = 7;
    protected List<ResourceRequest<T>> requests = new ArrayList<>();

    public BatchRequest2(ConnectionManager authManager, NetworkUserInfo userAuth, NetworkAuthFailure callback, JSONObjectHelper jsonHelper, ErrorCallback errorCallback, HttpConnector connector, NetworkConfig settings, ExecutorService exe, DeviceInformation device, Logger2 logger, RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker) {
        super("/1.0/batch", authManager, userAuth, callback, jsonHelper, errorCallback, connector, settings,exe,device,logger,requestCallback, backgroundRestrictor, stateChecker);
    }

    @Override
    public void configure(ErrorListener errorListener) {
        super.configure(errorListener);
        for (BaseRequest request : requests) {
            request.configure(errorListener);
        }
    }

    @Override
    public void send() {
        // An empty batch is never sent.
        if (requests.size() > 0) {
            super.send();
        }
    }

    @Override
    protected int getAuthLevel() {
        return authLevel;
    }

    /**
     * Each child is configured as it is added, so a batch that is already configured needs no
     * second configure call for new children.
     */
    public void addRequests(Collection<ResourceRequest> rs) {

        for (ResourceRequest r : rs) {
            requests.add(r);
            r.setBatch(this);
            r.configure(errorListener);
            if (r instanceof  UserAuthRequest) {
                authLevel = 2;
                hasPriorityChild = true;
                continue;
            }
            combineAuthLevel(r.getAuthLevel());
        }
    }

    /**
     * Example: authLevel 7 with a child level of 2 gives (7|2)&4 = 4, 7&1&2 = 0 and 7&2&2 = 2, so
     * 6. A child level of 0, the ResourceRequest default, gives 4.
     */
    protected void combineAuthLevel(int level) {
        if (hasPriorityChild) {
            return;
        }
        // Bit 4 is kept if either side has it, bits 1 and 2 only if both sides have them.
        authLevel = (authLevel | level) & 4 | (authLevel & 1 & level) | (authLevel & 2 & level);
    }

    @Override
    protected JSONObject buildPayload() throws JSONException {

        JSONObject payload = new JSONObject();
        JSONArray jsonRequests = new JSONArray();

        // Build requests
        for (int i = 0; i < requests.size(); i++) {
            ResourceRequest<T> r = requests.get(i);
            JSONObject jo = new JSONObject();
            jo.put("method", r.getMethod());
            jo.put("contentType", "application/json");
            jo.put("resource", r.getResource());
            // Build parameters.
            Collection<String> names = r.getParamNames();
            JSONArray queryArray = new JSONArray();

            // Each value becomes its own single-key object, so a parameter "a" with values "x" and
            // "y" yields [{"a":"x"},{"a":"y"}]. With no parameters the field is an empty string,
            // not an empty array.
            if (!names.isEmpty()) {
                for (String name : names) {
                    for (String value : r.getParamValues(name)) {
                        JSONObject o = new JSONObject();
                        o.put(name,value);
                        queryArray.put(o);
                    }
                }
                jo.put("queryParams", queryArray);
            } else {
                jo.put("queryParams", "");
            }

            // The child's body is embedded as a JSON string, not a nested object, and it is left
            // out entirely when the child's payload is null.
            JSONObject payloadJ = r.buildPayload();
            if (payloadJ != null) {
                jo.put("body", payloadJ.toString());
            }

            jo.put("useHTTPS", 1);
            // Index i keeps each entry at its child's position in requests.
            jsonRequests.put(i,jo);
            
        }
        payload.put("requests",jsonRequests);
        return payload;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}
