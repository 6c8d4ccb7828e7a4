/*
 * Base for uploads that POST a file or a byte array as a raw binary body and parse a typed result.
 * prepareConnector drives one request. It sets the method, content-type and encoding headers, then
 * lets the subclass's prepareFile stage the data. It then opens the body from bytes if set, or
 * else from the file at path, and passes the body's length along. The content type comes from the
 * path alone. Subclasses supply prepareFile and handleResponse, and handleResult just forwards to
 * the latter.
 */
package app.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.device2.DeviceInformation;
import app.background.BackgroundRestrictor2;
import app.rest.listener.RequestCallback;
import app.network.error.RequestError;

import com.galvidex.pingerrestrequest.request.ResourceRequest;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener;
import com.galvidex.pingerrestrequest.request.exception.ParseException;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUploadRequest<T> extends ResourceRequest<T> {

    protected String path;

    /**
     * Data sent in place of the file at path; when it is non-null it is uploaded, and path still
     * decides the content type.
     */
    protected byte[] bytes;
    private MediaUtils mediaUtils;
    private ContentTypeParser contentTypeParser;
    protected FileProvider fileProvider;
    private StreamProvider streamProvider;
    /**
     * Body length, written by openInputStream and read right after it in prepareConnector; it
     * starts at 0.
     */
    private long length;
    private ProgressListener progressListener;

    public FileUploadRequest(String path, ConnectionManager connectionManager, MediaUtils mediaUtils, NetworkUserInfo userInfo, NetworkAuthFailure authFailure,
                             JSONObjectHelper jsonObjectCreator, ErrorCallback errorCallback, HttpConnector httpConnector, NetworkConfig networkConfig,
                             ExecutorService executorService, DeviceInformation deviceInformation, Logger2 logger, RequestCallback requestCallback,
                             BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker, ContentTypeParser contentTypeParser, FileProvider fileProvider,
                             StreamProvider streamProvider) {
        super(path, connectionManager, userInfo, authFailure, jsonObjectCreator, errorCallback,
                httpConnector, networkConfig, executorService, deviceInformation, logger, requestCallback,
                backgroundRestrictor, stateChecker);

        this.mediaUtils = mediaUtils;
        this.contentTypeParser = contentTypeParser;
        this.fileProvider = fileProvider;
        this.streamProvider = streamProvider;
    }

    /**
     * The platform extension map is accepted only for image and video types. Anything else, such
     * as audio/mpeg for song.mp3, falls through to the MediaUtils checks, tried in the order
     * image, audio, video, archive; the first match picks the parser call.
     */
    private String resolveContentType() {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        if (!TextUtils.isEmpty(type)) {
            String lowerCaseType = type.toLowerCase();
            if (lowerCaseType.startsWith("image/") || lowerCaseType.startsWith("video/")) {
                return type;
            }
        }

        if (mediaUtils.isImage(path)) {
            return contentTypeParser.getImageMimeType(path);
        } else if (mediaUtils.isAudio(path)) {
            return contentTypeParser.getAudioMimeType(path);
        } else if (mediaUtils.isVideo(path)) {
            return contentTypeParser.getVideoMimeType(path);
        } else if (mediaUtils.isArchive(path)) {
            return contentTypeParser.getArchiveMimeType(path);
        }

        // No category matched: the type from the extension map, possibly null, is logged with the
        // path, and the exception propagates out of prepareConnector before any body is opened.
        final IllegalArgumentException e = new IllegalArgumentException("Bad content type for path " + path);
        logger.logMessage(() -> badContentTypeMessage(type));
        logger.logException(e);
        throw e;
    }

    private String badContentTypeMessage(String type) {
        return "Bad Content Type: " + type + " for path: " + path;
    }

    @Override
    protected int getAuthLevel() {
        return 4;
    }

    @Override
    protected int getReadTimeout() {
        return 120000;
    }

    /**
     * Prefers bytes over the file at path and records the matching length, so it must run before
     * length is read.
     */
    protected InputStream openInputStream() throws FileNotFoundException, IOException {
        InputStream inputStream;
        if (bytes != null) {
            length = bytes.length;
            inputStream = new ByteArrayInputStream(bytes);
        } else {
            File file = fileProvider.resolveFile(path, null);
            length = file.length();
            inputStream = streamProvider.createFileInputStream(file);
        }
        return inputStream;
    }

    protected abstract void prepareFile() throws IOException;

    @Override
    protected void handleResult(T result) throws JSONException, ParseException {
        handleResponse(result);
    }

    protected abstract void handleResponse(T result) throws JSONException, ParseException;

    public void setPath(String data) {
        path = data;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void prepareConnector(HttpConnector connector) throws Exception {
        // The value of getMethod, POST here, is also sent in the x-rest-method header.
        connector.addHeader("x-rest-method", getMethod());
        connector.addHeader("Content-Type", resolveContentType());
        connector.addHeader("Content-Encoding", "binary");
        addHeaders(connector);
        // Runs after the headers, so a content-type failure stops the upload before any file work.
        // It runs before openInputStream, so any bytes it fills in are what gets sent.
        prepareFile();
        if (progressListener != null) {
            connector.setProgressListener(progressListener);
        }
        // Java evaluates arguments left to right, so openInputStream sets length before the second
        // argument reads it; swapping them would pass the previous length, 0 on first use.
        connector.setStreamBody(openInputStream(), length);
    }

    @Override
    protected JSONObject buildPayload() throws JSONException {
        return null;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    /**
     * Result value carrying the URL from the upload reply; subclasses store it in response from
     * handleResponse.
     */
    public class UploadedUrl extends RequestError {

        private String url;

        public UploadedUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
