/*
 * Configures the inherited image upload for a profile picture. It passes a fixed code and endpoint
 * path to the superclass and overrides the target size, byte limit, authorisation level and
 * scheme.
 */
package app.profile;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;

import media.upload.ImageUploadRequest;

public class ProfileImageUploadRequest extends ImageUploadRequest {

    public ProfileImageUploadRequest(String apiToken, BitmapUtils bitmapUtils, MediaUtils mediaUtils, CrashlyticsLogger crashlyticsLogger, ContentTypeParser contentTypeParser) {
        super(2083, "/1.0/my/uploadProfileImage", apiToken, bitmapUtils, mediaUtils, crashlyticsLogger, contentTypeParser);
    }

    @Override
    protected int getTargetHeight() {
        return 500;
    }

    @Override
    protected long getMaxSize() {
        // 8388608 bytes is 8 × 1024 × 1024, which is 8 MiB.
        return 8388608L;
    }

    @Override
    protected int getTargetWidth() {
        // Together with getTargetHeight this gives a square 500 × 500 target.
        return 500;
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected String getScheme() {
        return "https";
    }
}
