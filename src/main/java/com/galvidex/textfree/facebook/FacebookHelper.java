package com.galvidex.textfree.facebook;

import android.net.Uri;

import com.galvidex.common.net.ClassTag;

@ClassTag("dtxySG6B3BvOcNuK8r2SlTUOiE9vkfROaR")
public class FacebookHelper {

    public static final int MAX_PICTURE_WIDTH = 1024;
    public static final int MAX_PICTURE_HEIGHT = 1024;
    public static final int MIN_PICTURE_WIDTH = 100;
    public static final int MIN_PICTURE_HEIGHT = 100;
    private static final int UNSPECIFIED_DIMENSION = 0;
    private static final String WIDTH_PARAM = "width";
    private static final String HEIGHT_PARAM = "height";

    private static final String PROFILEPIC_URL_FORMAT = "https://graph.facebook.com/%s/picture";

    private static final String MIGRATION_PARAM = "migration_overrides";

    private static final String MIGRATION_VALUE = "{october_2012:true}";

    /**
     * Returns the Facebook Profile Picture URL for the specified Facebook user Id.
     *
     * @param facebookId - the user's Facebook user id.
     * @param isThumbnail - flag whether the expected image would be thumbnail sized
     *
     * @return URL encoded String containing the Facebook Profile Picture URL.
     */
    public static String getFacebookProfilePicUrl(final String facebookId, final boolean isThumbnail) {

        // Thumbnails ask for the minimum size of 100 by 100, and all other requests ask for the
        // maximum of 1024 by 1024.
        if (isThumbnail) {
            return getFacebookProfilePicUrl(facebookId, MIN_PICTURE_WIDTH, MIN_PICTURE_HEIGHT);
        }

        return getFacebookProfilePicUrl(facebookId, MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT);
    }

    public static String getFacebookProfilePicUrl(final String facebookId, final int width, final int height) {
        // The id is put into the path as given, without encoding. Only the query parameters added
        // below are encoded by the builder.
        final Uri.Builder builder = new Uri.Builder().encodedPath(String.format(PROFILEPIC_URL_FORMAT, facebookId));

        // A dimension of 0 leaves that parameter out. Height is always added before width.
        if (height != UNSPECIFIED_DIMENSION) {
            builder.appendQueryParameter(HEIGHT_PARAM, String.valueOf(height));
        }

        if (width != UNSPECIFIED_DIMENSION) {
            builder.appendQueryParameter(WIDTH_PARAM, String.valueOf(width));
        }

        // The migration override is added to every URL, even when both dimensions are left out.
        builder.appendQueryParameter(MIGRATION_PARAM, MIGRATION_VALUE);

        return builder.toString();
    }
}
