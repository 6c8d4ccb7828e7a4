/*
 * Sends a file to the /2.1/media endpoint through the FileUploadRequest base, whose constructor
 * takes every collaborator passed here. UploadMediaResponseParser reads the reply, and only the
 * reply's url is kept, as an UploadedUrl in the base's response field.
 */
package app.upload;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.ResponseParser;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.rest.listener.RequestCallback;
import media.UploadMediaResponseParser;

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

import org.json.JSONObject;

/**
 * Uploads a file as it is to the media endpoint. The caller sets the file through setPath and
 * the upload's purpose through addParam("purpose", ...) after building the request.
 */
public class PurposeMediaUploadRequest extends FileUploadRequest<UploadMediaResponse> {

    public PurposeMediaUploadRequest(ConnectionManager connectionManager, NetworkUserInfo userInfo,
                                     NetworkAuthFailure authFailure, JSONObjectHelper jsonObjectCreator, ErrorCallback errorCallback,
                                     HttpConnector httpConnector, NetworkConfig networkConfig, ExecutorService executorService,
                                     DeviceInformation deviceInformation, Logger2 logger, RequestCallback requestCallback,
                                     BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker, MediaUtils mediaUtils,
                                     ContentTypeParser contentTypeParser, FileProvider fileProvider, StreamProvider streamProvider) {
        // The endpoint path is fixed here, and every other argument goes to the base unchanged.
        // The one change in order is that mediaUtils moves to third place.
        super("/2.1/media", connectionManager, mediaUtils, userInfo, authFailure, jsonObjectCreator, errorCallback, httpConnector,
                networkConfig, executorService, deviceInformation, logger, requestCallback, backgroundRestrictor, stateChecker,
                contentTypeParser, fileProvider, streamProvider);
    }

    @Override
    protected void prepareFile() {
    }

    @Override
    protected void handleResponse(UploadMediaResponse data) {
        // Only the url of the parsed reply is kept, and it replaces any earlier value of response.
        response = new UploadedUrl(data.getUrl());
    }

    @Override
    public JSONObject buildPayload() {
        // Null, since this request builds no JSON payload.
        return null;
    }

    @Override
    protected ResponseParser<UploadMediaResponse> getParser() {
        // A new parser per call, producing the UploadMediaResponse that handleResponse receives.
        return new UploadMediaResponseParser();
    }
}
