/*
 * Shared base for media uploads to /2.1/media that tags each request with the purpose from
 * UploadParams. It parses the reply into an UploadMediaResponse, whose URL becomes an UploadedUrl
 * in response. Its prepareFile, run from FileUploadRequest.prepareConnector, may shrink large
 * files into PNG bytes and then checks what will be sent. Subclasses fix the size limits it uses.
 */
package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.BitmapUtils2;
import media.UploadMediaResponseParser;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.ResponseParser;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.device2.DeviceInformation;
import app.background.BackgroundRestrictor2;
import app.rest.listener.RequestCallback;
import app.request.UploadParams;

import com.galvidex.pingerrestrequest.media.model.UploadMediaResponse;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.exception.ParseException;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaUploadRequest extends FileUploadRequest<UploadMediaResponse> {
    /**
     * Static, so re-encoding is serialized across every instance of every subclass, with one
     * decode under the lock at a time.
     */
    private static final Object lock = new Object();

    /**
     * Application context taken from the constructor argument and passed to the EXIF rotation
     * step.
     */
    private Context applicationContext;
    private UploadParams params;

    MediaUploadRequest(Context context, ConnectionManager connectionManager, MediaUtils mediaUtils, NetworkUserInfo userInfo,
                       NetworkAuthFailure authFailure, JSONObjectHelper jsonSerializer, ErrorCallback errorCallback,
                       HttpConnector connector, NetworkConfig networkConfig, ExecutorService executorService,
                       DeviceInformation deviceInformation, Logger2 logger, RequestCallback requestCallback,
                       BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker, ContentTypeParser contentTypeParser,
                       FileProvider fileProvider, StreamProvider streamProvider, UploadParams params) {
        super("/2.1/media", connectionManager, mediaUtils, userInfo, authFailure,
                jsonSerializer, errorCallback, connector, networkConfig, executorService,
                deviceInformation, logger, requestCallback, backgroundRestrictor, stateChecker,
                contentTypeParser, fileProvider, streamProvider);
        this.applicationContext = context.getApplicationContext();
        this.params = params;
        addParam("purpose", params.getPurpose().getParam());
    }

    @Override
    protected void prepareFile() throws IOException {
        // A limit of -1 turns off re-encoding and both checks, leaving openInputStream to read
        // whatever bytes or file is there.
        if (getMaxBytes() == -1) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            synchronized (lock) {
                // Large files are decoded at reduced size and re-encoded as PNG before upload
                if (fileProvider.resolveFile(path, null).length() >= getMaxBytes() / 8) {
                    Bitmap bitmap = null;
                    try {
                        // With the image limits, a file needs 4,194,304 bytes (32 MiB / 8) to get
                        // here. A null decode result becomes an IOException that aborts
                        // prepareConnector.
                        bitmap = BitmapUtils2.decodeFile(path, getMaxWidth(), getMaxHeight());
                        if (bitmap == null) {
                            throw new IOException("Cannot decode image, path: " + path);
                        }
                        bitmap = BitmapUtils2.applyExifRotation(applicationContext, null, path, bitmap);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        bytes = out.toByteArray();
                        // The bitmap is freed as soon as its PNG bytes are copied out.
                        bitmap.recycle();
                    } catch (OutOfMemoryError e) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bytes = null;
                    }
                }
            }
        }
        // Only staged bytes are size-checked; files below the threshold are sent without a size
        // test.
        if (bytes != null && bytes.length > getMaxBytes()) {
            throw new IllegalArgumentException("Maximum size: " + getMaxBytes());
        }
        // True when there is nothing to send: no bytes, and either an empty path or no file at it.
        boolean file = bytes == null && (TextUtils.isEmpty(path) || !fileProvider.resolveFile(path, null).exists());
        if (file) {
            throw new IllegalArgumentException("File doesn't exist or file path is empty, path: " + path);
        }
    }

    protected abstract int getMaxHeight();

    protected abstract long getMaxBytes();

    protected abstract int getMaxWidth();

    @Override
    protected void handleResponse(UploadMediaResponse data) throws JSONException, ParseException {
        response = new UploadedUrl(data.getUrl());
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
