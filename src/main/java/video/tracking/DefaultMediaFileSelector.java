/*
 * Picks one playable media file from a VAST ad's list for this device. selectMediaFiles rejects a
 * null list, then validateMediaFiles strips, in place, every entry that cannot be used: no type, a
 * type that is not video, VPAID, missing or non-positive size, a pixel area too large for the
 * screen, or no delivery or URL. If nothing survives, the error recorded for the last removed file
 * is returned. The survivors are sorted by how close their pixel area is to the screen's, and the
 * first non-Flash file is returned with ERROR_NONE. The screen size is read once, in the
 * constructor.
 */
package video.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import app.vast.MediaFileSelector;

import com.galvidex.misadex.managers.AdManager;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import vast.MediaFile;
import vast.VastErrorCode;

public class DefaultMediaFileSelector implements MediaFileSelector {
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen width times height in pixels, set only in initScreenSize; it is both the upper bound
     * for the resolution cap and the target the comparator sorts toward.
     */
    private int screenArea;
    private Context context;

    public DefaultMediaFileSelector(){
        // The context has to be assigned before initScreenSize runs, because that method reads the
        // display metrics through it.
        this.context = AdManager.getConfig().getContext();
        initScreenSize();
    }

    /**
     * Relies on the list already being sorted, so the first match is the compatible file closest
     * to the screen area; if none match, the file in the pair is null and the code is
     * ERROR_MEDIA_FILE_INCOMPATIBLE.
     */
    private Pair<VastErrorCode, MediaFile> findFirstCompatible(List<MediaFile> mediaFiles) {
        return mediaFiles.stream()
                .filter(this::isCompatible)
                .findFirst()
                .map(DefaultMediaFileSelector::successPair)
                .orElseGet(DefaultMediaFileSelector::incompatiblePair);
    }

    private boolean isFlashMedia(MediaFile mediaFile) {
        // The whole type string must match, and (?i) covers only the group after it: "video/x-FLV"
        // and "video/x-flv" both match, but the "video/" prefix itself is compared with case.
        return mediaFile.getType().matches("video/.*(?i)(flv|swf)");
    }

    private boolean isCompatible(MediaFile mediaFile) {
        return !isFlashMedia(mediaFile);
    }

    private static Pair<VastErrorCode, MediaFile> successPair(MediaFile file) {
        return new Pair<>(VastErrorCode.ERROR_NONE, file);
    }

    private static Pair<VastErrorCode, MediaFile> incompatiblePair() {
        return new Pair<>(VastErrorCode.ERROR_MEDIA_FILE_INCOMPATIBLE, null);
    }

    /**
     * Changes the caller's list in place and keeps only the error of the most recently removed
     * file. That code is returned only when every file was removed. Example: [no type,
     * "image/png"] returns ERROR_MEDIA_FILE_INCOMPATIBLE. [no type, valid file] keeps the valid
     * file and returns ERROR_NONE. An empty list also returns ERROR_NONE, because the code starts
     * out that way.
     */
    private VastErrorCode validateMediaFiles(List<MediaFile> mediaFiles) {
        Iterator<MediaFile> it = mediaFiles.iterator();
        VastErrorCode errorCode = VastErrorCode.ERROR_NONE;

        while (it.hasNext()) {
            MediaFile mediaFile = it.next();

            String type = mediaFile.getType();
            if (TextUtils.isEmpty(type)) {
                errorCode = VastErrorCode.ERROR_MEDIA_FILE_MISSING_TYPE;
                // Removal goes through the iterator so the list can shrink during the loop, which
                // means the list passed in must support remove.
                it.remove();
            } else if (!type.toLowerCase().startsWith("video/")) {
                errorCode = VastErrorCode.ERROR_MEDIA_FILE_INCOMPATIBLE;
                it.remove();
            } else if (mediaFile.getApiFramework() != null && mediaFile.getApiFramework().equalsIgnoreCase("vpaid")){
                errorCode = VastErrorCode.ERROR_MEDIA_FILE_INCOMPATIBLE;
                it.remove();
            } else {
                BigInteger height = mediaFile.getHeight();
                if (height == null) {
                    errorCode = VastErrorCode.ERROR_MEDIA_FILE_HEIGHT_NULL;
                    it.remove();
                } else if (height.intValue() <= 0) {
                    errorCode = VastErrorCode.ERROR_MEDIA_FILE_HEIGHT_SMALLER_THAN_OR_EQUAL_TO_ZERO;
                    it.remove();
                } else {
                    BigInteger width = mediaFile.getWidth();
                    if (width == null) {
                        errorCode = VastErrorCode.ERROR_MEDIA_FILE_WIDTH_NULL;
                        it.remove();
                    } else if (width.intValue() <= 0) {
                        errorCode = VastErrorCode.ERROR_MEDIA_FILE_WIDTH_SMALLER_THAN_OR_EQUAL_TO_ZERO;
                        it.remove();
                    } else if (height.intValue() * width.intValue() >= 1.2 * screenArea) {
                        errorCode = VastErrorCode.ERROR_MEDIA_FILE_RESOLUTION_CAPPING;
                        it.remove();
                    } else {
                        // Only files that passed every size check reach the delivery and URL
                        // checks, so the error code records only the first failed check for each
                        // file.
                        if (TextUtils.isEmpty(mediaFile.getDelivery())) {
                            errorCode = VastErrorCode.ERROR_MEDIA_FILE_DELIVERY_NULL;
                            it.remove();
                        } else if (TextUtils.isEmpty(mediaFile.getValue())) {
                            errorCode = VastErrorCode.ERROR_MEDIA_FILE_URL_EMPTY_OR_NULL;
                            it.remove();
                        }
                    }
                }
            }
        }
        //If list is not empty its state is ERROR_NONE
        return mediaFiles.isEmpty() ? errorCode : VastErrorCode.ERROR_NONE;

    }
    private void initScreenSize(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The width and height are multiplied as ints, using the display metrics as they were at
        // construction time.
        screenArea = screenWidth * screenHeight;
    }

    @Override
    public Pair<VastErrorCode, MediaFile> selectMediaFiles(List<MediaFile> mediaFiles) {
        Pair<VastErrorCode, MediaFile> bestMediaFile;

        // A null list has its own code. An empty list instead passes validation as ERROR_NONE and
        // then ends as ERROR_MEDIA_FILE_INCOMPATIBLE from findFirstCompatible.
        if(mediaFiles == null) {
            return new Pair<>(VastErrorCode.ERROR_MISSING_MEDIA_FILES, null);
        }

        //Validate media files and find most appropriate
        VastErrorCode errorCode = validateMediaFiles(mediaFiles);
        // Validation must come before the sort, because the comparator calls intValue on width and
        // height, and those are non-null only for files that passed validation.
        if (errorCode != VastErrorCode.ERROR_NONE){
            return new Pair<>(errorCode, null);
        }

        //Sort by most suitable based on proximity to the screen area
        Collections.sort(mediaFiles, new ResolutionComparator());


        bestMediaFile = findFirstCompatible(mediaFiles);

        return bestMediaFile;
    }

    /**
     * Orders files by the absolute difference between their area and the screen area, smallest
     * first. Example: on a 2,073,600 screen, 1920x1080 (difference 0) sorts ahead of 1280x720
     * (difference 1,152,000). Ties return 0, and Collections.sort is stable, so tied files keep
     * their input order.
     */
    private class ResolutionComparator implements Comparator<MediaFile>{
        @Override
        public int compare(MediaFile o1, MediaFile o2) {
            int mediaFileArea1 = o1.getWidth().intValue() * o1.getHeight().intValue();
            int mediaFileArea2 = o2.getWidth().intValue() * o2.getHeight().intValue();

            int diff1 = Math.abs(mediaFileArea1 - screenArea);
            int diff2 = Math.abs(mediaFileArea2 - screenArea);

            if(diff1 < diff2)
                return -1;
            else if(diff1 > diff2)
                return +1;
            return 0;
        }
    }



}
