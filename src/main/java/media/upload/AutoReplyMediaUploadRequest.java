/*
 * Configures the image upload path for auto-reply media. The tag, endpoint path, target size and
 * size limit are fixed values passed to ImageUploadRequest. Compression is always forced, so
 * validateFile re-encodes every image whatever its file size. The response is read from the
 * mediaId and mediaUrl fields instead of the base class defaults.
 */
package media.upload;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;

public class AutoReplyMediaUploadRequest extends ImageUploadRequest {

    public AutoReplyMediaUploadRequest(String path, BitmapUtils bitmapUtils,
                                       MediaUtils mediaUtils,
                                       CrashlyticsLogger logger,
                                       ContentTypeParser contentTypeParser) {
        // The tag and relative endpoint path go to the base request; the file path is the image to
        // upload.
        super(2214,
                "/1.0/account/autoReply/uploadMedia", path, bitmapUtils, mediaUtils, logger, contentTypeParser);
    }

    @Override
    protected int getTargetWidth() {
        return 600;
    }

    @Override
    protected int getTargetHeight() {
        return 1800;
    }

    @Override
    protected long getMaxSize() {
        return 34560000L;
    }

    @Override
    protected boolean shouldCompress() {
        // Returning true skips the file-size threshold in validateFile, so the image is always
        // decoded, rotated and re-encoded.
        return true;
    }

    @Override
    protected String urlKey() {
        // Replaces the default picUrl and picId keys that handleResponse reads from the server
        // reply.
        return "mediaUrl";
    }

    @Override
    protected String idKey() {
        return "mediaId";
    }
}
