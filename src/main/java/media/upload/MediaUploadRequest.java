/*
 * Sends a local image or video file as a raw binary POST body and turns the JSON reply into an
 * UploadResult. prepareConnection sets the headers and resolves the MIME type. It then calls the
 * subclass's validateFile, which may fill body, and opens the stream with openInputStream. That
 * stream is the in-memory body if one was set, or the file itself. The call order matters:
 * openInputStream reads body and sets contentLength, which setStreamBody then uses.
 */
package media.upload;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaUploadRequest extends BaseUrlRequest {

    /**
     * Null means the file at filePath is streamed as is; validateFile may set it to prepared
     * bytes.
     */
    protected byte[] body;
    protected String filePath;
    private MediaUtils mediaUtils;
    private CrashlyticsLogger logger;
    private ContentTypeParser contentTypeParser;

    /**
     * Set only by openInputStream to the byte count of whichever source it opened.
     */
    private long contentLength;

    MediaUploadRequest(int tag, String url, String filePath, MediaUtils mediaUtils,
                       CrashlyticsLogger logger,
                       ContentTypeParser contentTypeParser) {
        super(tag, url);
        this.filePath = filePath;
        this.mediaUtils = mediaUtils;
        this.logger = logger;
        this.contentTypeParser = contentTypeParser;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        // No JSON body, because the payload is the binary stream set in prepareConnection.
        return null;
    }

    @Override
    protected int getTimeout() {
        return 2 * 60 * 1000;
    }

    @Override
    protected String getScheme() {
        return "https";
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {
        // The error field is optional and becomes an empty string when missing; the id and url are
        // required, and getLong or getString throws JSONException if either is absent. The keys
        // come from idKey and urlKey.
        message.obj = new UploadResult(jsonObject.optString("error"), jsonObject.getLong(idKey()), jsonObject.getString(urlKey()));
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    public void prepareConnection(HttpConnector httpConnector) throws Exception {
        httpConnector.addHeader("x-rest-method", getMethod());
        // The type is resolved before validateFile, so an unsupported file fails before any image
        // decoding.
        String mimeType = resolveMimeType();
        httpConnector.addHeader("Content-Type", mimeType);
        httpConnector.addHeader("Content-Encoding", "binary");

        // Must run before openInputStream, which decides between body and the file.
        validateFile();
        InputStream in = openInputStream();

        httpConnector.setStreamBody(in, contentLength);
    }

    protected abstract void validateFile() throws IOException;

    /**
     * Prefers prepared bytes; otherwise streams the file and throws FileNotFoundException if it is
     * missing.
     */
    protected InputStream openInputStream() throws FileNotFoundException {
        if (body != null) {
            this.contentLength = body.length;
            return new ByteArrayInputStream(body);
        }

        File f = new File(filePath);
        this.contentLength = f.length();
        return new FileInputStream(f);
    }

    private String resolveMimeType() {
        // For example, "clip.mp4" maps to "video/mp4" and is returned as is, while ".pdf" maps to
        // a non-media type and falls through to the MediaUtils checks.
        String mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
        if (!TextUtils.isEmpty(mt)) {
            // Lowercasing is used only for the prefix test; the original string is what gets
            // returned.
            String lowercase = mt.toLowerCase(Locale.getDefault());
            if (lowercase.startsWith("image/") || lowercase.startsWith("video/")) {
                return mt;
            }
        }
        if (mediaUtils.isImage(filePath)) {
            return contentTypeParser.getImageMimeType(filePath);
        } else if (mediaUtils.isVideo(filePath)) {
            return contentTypeParser.getVideoMimeType(filePath);
        }
        // The failure is logged and recorded, then thrown out of prepareConnection, so the request
        // is never sent.
        IllegalArgumentException exception = new IllegalArgumentException("Bad content type for path " + filePath);
        logger.log("Bad Content Type: " + mt + " for path: " + filePath);
        logger.recordException(exception);
        throw exception;
    }

    /**
     * Holds the parsed reply and is placed in message.obj by handleResponse.
     */
    public class UploadResult extends Request.RequestHolder {

        private String error;
        private long mediaId;
        private String mediaUrl;

        public UploadResult(String error, long mediaId, String mediaUrl) {
            this.error = error;
            this.mediaId = mediaId;
            this.mediaUrl = mediaUrl;
        }

        public long getMediaId() {
            return mediaId;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }
    }

    /**
     * Default reply keys; subclasses override these when their endpoint names the fields
     * differently.
     */
    protected String urlKey() {
        return "picUrl";
    }

    protected String idKey() {
        return "picId";
    }
}
