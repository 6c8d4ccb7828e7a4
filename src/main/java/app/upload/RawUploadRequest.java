/*
 * Uploads the file at path, or bytes if they are set, to /2.1/media unchanged, tagged with the
 * purpose from UploadParams. Unlike MediaUploadRequest, its prepareFile does nothing. There is no
 * resizing, size limit or existence check before FileUploadRequest opens the body, though the
 * content type must still resolve from the path. The reply is parsed into an UploadMediaResponse,
 * and its URL is stored as an UploadedUrl in response.
 */
package app.upload;

import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.device2.DeviceInformation;
import app.background.BackgroundRestrictor2;
import media.UploadMediaResponseParser;
import app.network.ResponseParser;
import app.rest.listener.RequestCallback;
import app.request.UploadParams;

import com.galvidex.pingerrestrequest.media.model.UploadMediaResponse;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class RawUploadRequest extends FileUploadRequest<UploadMediaResponse> {
    /**
     * Kept from the constructor; only its purpose is used, as the purpose request parameter.
     */
    private UploadParams params;

    public RawUploadRequest(ConnectionManager connectionManager, MediaUtils mediaUtils, NetworkUserInfo userInfo,
                            NetworkAuthFailure authFailure, JSONObjectHelper jsonObjectCreator, ErrorCallback errorCallback,
                            HttpConnector httpConnector, NetworkConfig networkConfig, ExecutorService executorService,
                            DeviceInformation dI, Logger2 logger, RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor,
                            StateChecker stateChecker, ContentTypeParser contentTypeParser,
                            FileProvider fileProvider, StreamProvider streamProvider,
                            UploadParams params) {
        super("/2.1/media", connectionManager, mediaUtils, userInfo, authFailure, jsonObjectCreator, errorCallback, httpConnector,
                networkConfig, executorService, dI, logger, requestCallback, backgroundRestrictor, stateChecker,
                contentTypeParser, fileProvider, streamProvider);
        this.params = params;
        addParam("purpose", params.getPurpose().getParam());
    }

    @Override
    protected void prepareFile() {

    }

    @Override
    protected void handleResponse(UploadMediaResponse data) {
        response = new UploadedUrl(data.getUrl());
    }

    /**
     * Reports true for every raw upload; MediaUploadRequest has no such method.
     */
    public boolean isCacheable() {
        return true;
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        return null;
    }

    @Override
    protected ResponseParser<UploadMediaResponse> getParser() {
        return new UploadMediaResponseParser();
    }
}
