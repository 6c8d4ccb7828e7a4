/*
 * Binds a secure JSON request to one resource path on the host supplied by the ConnectionManager.
 * The path forms both the request URL and the log key, and the default auth level is 0. setBatch
 * records the BatchRequest2 that took this request in.
 */
package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.util.concurrent.ExecutorService;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.rest.listener.RequestCallback;

public abstract class ResourceRequest<T> extends SecureJsonRequest<T> {

    protected String resource;
    /**
     * Only stored here; BatchRequest2.addRequests sets it.
     */
    private BatchRequest2 batch;



    protected ResourceRequest(String resource, ConnectionManager authManager, NetworkUserInfo userAuth, NetworkAuthFailure callback,JSONObjectHelper jsonHelper, ErrorCallback errorCallback, HttpConnector connector, NetworkConfig settings, ExecutorService exe, DeviceInformation device, Logger2 logger,RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor,StateChecker stateChecker) {
        super(authManager,userAuth,callback,jsonHelper,errorCallback,connector,settings,exe,device,logger,requestCallback, backgroundRestrictor, stateChecker);
        this.resource = resource;
    }

    @Override
    protected int getAuthLevel() {
        // In BatchRequest2.combineAuthLevel a child level of 0 clears bits 1 and 2, turning 7 into
        // 4.
        return 0;
    }

    protected String getResource() {
        return resource;
    }

    public void setBatch(BatchRequest2 batch) {
        this.batch = batch;
    }

    @Override
    protected String buildUrl() {
        return "https://" + authManager.getHost() + getResource();
    }

    @Override
    public String getKey() {
        // For a batch this gives "POST:/1.0/batch".
        return getMethod() + ":" + resource;
    }
}
