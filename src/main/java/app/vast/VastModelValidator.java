/*
 * Checks a parsed VAST model, then lets an optional selector pick a media file. validateModel
 * returns the first failing check in order: no ads, a conditional ad, no impressions, then no
 * media files. Only when all pass does validate call the selector, copy the chosen file's URL into
 * the model's ad tag URI and return the selector's own code.
 */
package app.vast;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;

import app.misadex.log.AdLog;
import vast.VastErrorCode;
import vast.MediaFile;
import vast.VastAd;
import vast.VastReader;

public class VastModelValidator {

  public static VastErrorCode validate(VastReader vastModel, MediaFileSelector callback){

    VastErrorCode validationResult = validateModel(vastModel);
    AdLog.debugLog(AdLog.LogArea.BASIC, "[VASTModelPostValidator] validationResult: " + validationResult);

    if (validationResult != VastErrorCode.ERROR_NONE){
      return validationResult;
    }

    // Without a selector, a model that passed validation is accepted as is.
    if (callback != null){
      Pair<VastErrorCode, MediaFile> result = callback.selectMediaFiles(vastModel.getMediaFiles());

      VastErrorCode errorCode = result.first;
      MediaFile selectedMediaFile = result.second;

      // A null choice or an empty URL leaves the ad tag URI unchanged, but the selector's error
      // code is still returned.
      if (selectedMediaFile != null){
        final String nextUrl = selectedMediaFile.getValue();
        if (!TextUtils.isEmpty(nextUrl)){
          vastModel.setAdTagUri(nextUrl);
        }
      }

      return errorCode;
    }

    return VastErrorCode.ERROR_NONE;
  }

  private static VastErrorCode validateModel(VastReader vastModel){
    AdLog.debugLog(AdLog.LogArea.BASIC, "[VASTModelPostValidator] Started validating VASTModel");

    VastErrorCode validationResult = VastErrorCode.ERROR_NONE;

    List<VastAd> ads = vastModel.getAds();

    if (ads == null || ads.isEmpty()){
      AdLog.debugLog(AdLog.LogArea.BASIC, "[VASTModelPostValidator] errorUrls: " + vastModel.getErrors());

      return VastErrorCode.ERROR_MISSING_AD_ELEMENT;
    }

    //conditional ad error
    for (int i = 0; i < ads.size(); i++) {
      final VastAd vastAd = ads.get(i);
      AdLog.debugLog(AdLog.LogArea.BASIC, "[VASTModelPostValidator] <Ad> element: " + vastAd);
      // One conditional ad anywhere in the list rejects the whole model.
      if (vastAd.isConditionalAd()) {
        return VastErrorCode.ERROR_CONDITIONAL_AD_REJECTED;
      }
    }

    List<String> impressions = vastModel.getImpressions();

    if (impressions == null || impressions.isEmpty()){
      return VastErrorCode.ERROR_MISSING_IMPRESSIONS_ELEMENT;
    }

    List<MediaFile> mediaFiles = vastModel.getMediaFiles();
    if (mediaFiles == null || mediaFiles.isEmpty()){
      return VastErrorCode.ERROR_MISSING_MEDIA_FILES_MODEL_VALIDATION;
    }

    return validationResult;
  }
}
