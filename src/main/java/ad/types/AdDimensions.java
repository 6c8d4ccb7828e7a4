/*
 * Converts dimension resources to pixel sizes for banner, rectangle, super banner, banner media
 * and full-screen ad slots, and exposes them as constants. Every value is a static final computed
 * once, when the class is first initialized, so later changes seen by DeviceInfo.toPixels are not
 * picked up until the process restarts.
 */
package ad.types;

import resources.Dimens;
import misadex.support.DeviceInfo;

public class AdDimensions {
    public static final int bannerAdWidth = DeviceInfo.toPixels(Dimens.banner_ad_width);
    public static final int bannerAdHeight = DeviceInfo.toPixels(Dimens.banner_ad_height);

    public static final int lrecAdWidth = DeviceInfo.toPixels(Dimens.lrec_ad_width);
    public static final int lrecAdHeight = DeviceInfo.toPixels(Dimens.lrec_ad_height);
    public static final int lrecAdHeightHtml = DeviceInfo.toPixels(Dimens.lrec_ad_height_html);

    public static final int superBannerAdHeight = DeviceInfo.toPixels(Dimens.superbanner_ad_height);

    public static final int bannerMediaWidth = DeviceInfo.toPixels(Dimens.banner_media_width);

    public static final int fullScreenAdWidth = DeviceInfo.toPixels(Dimens.fullscreen_ad_width);
    public static final int fullScreenAdHeight = DeviceInfo.toPixels(Dimens.fullscreen_ad_height);
}
