/*
 * Picks one media file from a list, returning an error code alongside the choice.
 */
package app.vast;

import android.util.Pair;

import java.util.List;

import vast.VastErrorCode;
import vast.MediaFile;

public interface MediaFileSelector {
  Pair<VastErrorCode, MediaFile> selectMediaFiles(List<MediaFile> mediaFiles);
}
