/*
 * Holds named int values in public static non-final fields, assigned by a static initializer at
 * the first access to the class. Because the values are read at run time rather than inlined as
 * constants, callers cannot use them as switch case labels. The declaration order matches the
 * order of assignment below.
 */
package app.resources2;

public final class ResDrawable {
    public static int app_icon;
    public static int bg_bottom_sheet;
    public static int component_toolbar_background;
    public static int grph_media_expired;
    public static int grph_media_unavailable;
    public static int grph_success;
    public static int grph_unsupported_file;
    public static int ic_add;
    public static int ic_attachment_sm;
    public static int ic_back_arrow;
    public static int ic_blocked;
    public static int ic_call;
    public static int ic_check_circle;
    public static int ic_checkmark;
    public static int ic_checkmark_sm;
    public static int ic_chevron_down;
    public static int ic_chevron_right;
    public static int ic_chevron_up;
    public static int ic_clear;
    public static int ic_close;
    public static int ic_contacts;
    public static int ic_delete;
    public static int ic_edit;
    public static int ic_email;
    public static int ic_favorite;
    public static int ic_favorite_filled;
    public static int ic_file;
    public static int ic_info;
    public static int ic_location;
    public static int ic_lock;
    public static int ic_lock_lg;
    public static int ic_message;
    public static int ic_notification_sync;
    public static int ic_overflow;
    public static int ic_placeholder;
    public static int ic_profile;
    public static int ic_search;
    public static int ic_share;
    public static int ic_video;
    public static int ic_video_filled;
    public static int img_avatar;
    public static int img_remove;
    static {
        // Values ascend strictly from 2131230912 for app_icon to 2131231300 for img_remove, with
        // wide gaps between the first few entries, for example 2131230912 to 2131231001 for
        // bg_bottom_sheet.
        ResDrawable.app_icon = 2131230912;
        ResDrawable.bg_bottom_sheet = 2131231001;
        ResDrawable.component_toolbar_background = 2131231065;
        // The four grph entries are not contiguous: 2131231170 and 2131231171, then 2131231174,
        // then 2131231176.
        ResDrawable.grph_media_expired = 2131231170;
        ResDrawable.grph_media_unavailable = 2131231171;
        ResDrawable.grph_success = 2131231174;
        ResDrawable.grph_unsupported_file = 2131231176;
        ResDrawable.ic_add = 2131231198;
        ResDrawable.ic_attachment_sm = 2131231204;
        ResDrawable.ic_back_arrow = 2131231216;
        ResDrawable.ic_blocked = 2131231218;
        ResDrawable.ic_call = 2131231219;
        // ic_check_circle through ic_clear form a run of seven consecutive values, 2131231230 to
        // 2131231236; ic_close then skips to 2131231239.
        ResDrawable.ic_check_circle = 2131231230;
        ResDrawable.ic_checkmark = 2131231231;
        ResDrawable.ic_checkmark_sm = 2131231232;
        ResDrawable.ic_chevron_down = 2131231233;
        ResDrawable.ic_chevron_right = 2131231234;
        ResDrawable.ic_chevron_up = 2131231235;
        ResDrawable.ic_clear = 2131231236;
        ResDrawable.ic_close = 2131231239;
        ResDrawable.ic_contacts = 2131231241;
        ResDrawable.ic_delete = 2131231242;
        // ic_edit, ic_email, ic_favorite, ic_favorite_filled and ic_file take five consecutive
        // values, 2131231245 to 2131231249.
        ResDrawable.ic_edit = 2131231245;
        ResDrawable.ic_email = 2131231246;
        ResDrawable.ic_favorite = 2131231247;
        ResDrawable.ic_favorite_filled = 2131231248;
        ResDrawable.ic_file = 2131231249;
        ResDrawable.ic_info = 2131231251;
        ResDrawable.ic_location = 2131231253;
        ResDrawable.ic_lock = 2131231254;
        ResDrawable.ic_lock_lg = 2131231255;
        ResDrawable.ic_message = 2131231260;
        ResDrawable.ic_notification_sync = 2131231270;
        ResDrawable.ic_overflow = 2131231272;
        ResDrawable.ic_placeholder = 2131231279;
        ResDrawable.ic_profile = 2131231281;
        ResDrawable.ic_search = 2131231282;
        ResDrawable.ic_share = 2131231286;
        ResDrawable.ic_video = 2131231290;
        ResDrawable.ic_video_filled = 2131231291;
        // img_avatar at 2131231298 and img_remove at 2131231300 are two apart, so 2131231299 has
        // no name in this class.
        ResDrawable.img_avatar = 2131231298;
        ResDrawable.img_remove = 2131231300;
    }
}
