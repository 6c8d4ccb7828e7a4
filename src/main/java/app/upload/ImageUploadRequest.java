/*
 * Sets the image limits that MediaUploadRequest.prepareFile applies. Files of at least 4 MiB are
 * decoded with a maximum width of 1024 and height of 1280 and re-encoded. Staged bytes above 32
 * MiB are rejected.
 */
package app.upload;

import android.content.Context;

import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.device2.DeviceInformation;
import app.background.BackgroundRestrictor2;
import app.rest.listener.RequestCallback;
import app.request.UploadParams;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;

import java.util.concurrent.ExecutorService;

public class ImageUploadRequest extends MediaUploadRequest {
    public ImageUploadRequest(Context context, ConnectionManager connectionManager, MediaUtils mediaUtils, NetworkUserInfo userInfo,
                              NetworkAuthFailure authFailure, JSONObjectHelper jsonSerializer, ErrorCallback errorCallback,
                              HttpConnector connector, NetworkConfig networkConfig, ExecutorService executorService,
                              DeviceInformation deviceInformation, Logger2 logger, RequestCallback requestCallback,
                              BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker,
                              ContentTypeParser contentTypeParser,
                              FileProvider fileProvider, StreamProvider streamProvider, UploadParams params) {
        super(context, connectionManager, mediaUtils, userInfo, authFailure, jsonSerializer,
                errorCallback, connector, networkConfig, executorService, deviceInformation,
                logger, requestCallback, backgroundRestrictor, stateChecker,
                contentTypeParser, fileProvider, streamProvider, params);
    }

    @Override
    protected int getMaxHeight() {
        // Passed as the height limit to BitmapUtils2.decodeFile, along with the width from
        // getMaxWidth.
        return 1280;
    }

    @Override
    protected long getMaxBytes() {
        // 1024*1024*32 = 33,554,432 bytes is the cap on staged bytes. Divided by 8, it gives the
        // 4,194,304-byte file size at which re-encoding starts. Returning -1 instead would skip
        // every step of prepareFile.
        return 1024 * 1024 * 32;
    }

    @Override
    protected int getMaxWidth() {
        // Width limit for the decode in prepareFile; it only matters for files that reach the 4
        // MiB threshold.
        return 1024;
    }
}
