/*
 * Defines a set of named int values held in public static fields that are not final and receive
 * their numbers from a static initializer the first time the class is used. Reading any field
 * triggers that initializer, so callers see the assigned values. Because no field is a
 * compile-time constant, a new number here reaches callers without a rebuild of their classes. The
 * names fall into groups by prefix, and within the static block each group takes a run of
 * ascending numbers, sometimes with gaps, as traced in the comments below.
 */
package app.resources2;

/**
 * Final, with static members only; each value is read as ResDimen.name.
 */
public final class ResDimen {
    /**
     * Fields stay at 0 until the static block assigns them; a field left out of that block would
     * read as 0 for every caller.
     */
    public static int custom_bar_padding;
    public static int custom_bar_width;
    /**
     * The elevation fields appear in the same order as their assignments, and the same holds for
     * every other field in the class, so the declaration list and the static block can be checked
     * against each other entry by entry.
     */
    public static int elevation_app_bar_scrolled_state;
    public static int elevation_badge;
    public static int elevation_bottom_app_bar;
    public static int elevation_bottom_navigation_bar;
    public static int elevation_button_contained;
    public static int elevation_button_contained_pressed;
    public static int elevation_card_picked_up;
    public static int elevation_card_resting;
    public static int elevation_dialog;
    public static int elevation_fab_pressed;
    public static int elevation_fab_resting;
    public static int elevation_large;
    public static int elevation_large_extra_huge;
    public static int elevation_large_huge;
    public static int elevation_large_medium;
    public static int elevation_large_small;
    public static int elevation_medium;
    public static int elevation_menus_submenus;
    public static int elevation_modal_bottom_sheet;
    public static int elevation_nav_drawer;
    public static int elevation_none;
    public static int elevation_refresh_indicator;
    public static int elevation_small;
    public static int elevation_small_medium;
    public static int elevation_small_tiny;
    public static int elevation_snackbar;
    public static int elevation_standard_bottom_sheet;
    public static int elevation_standard_site_sheet;
    public static int elevation_switch;
    public static int font_size_extra_huge;
    public static int font_size_large;
    public static int font_size_large_medium;
    public static int font_size_large_small;
    public static int font_size_large_xmedium;
    public static int font_size_normal;
    public static int font_size_scroller;
    public static int font_size_small;
    public static int font_size_small_medium;
    public static int font_size_tiny;
    public static int font_size_xlarge;
    public static int font_size_xlarge_normal;
    public static int font_size_xlarge_small;
    public static int font_size_xsmall;
    public static int font_size_xsmall_dp;
    public static int font_size_xsmall_medium;
    public static int font_size_xxxxxlarge;
    public static int icon_size_large;
    public static int icon_size_medium;
    public static int icon_size_normal;
    public static int icon_size_small;
    public static int icon_size_xsmall;
    public static int item_max_width;
    public static int padding_huge;
    public static int padding_large;
    public static int padding_medium;
    public static int padding_medium_normal;
    public static int padding_none;
    public static int padding_small;
    public static int padding_small_medium;
    public static int padding_small_normal;
    public static int padding_xhuge;
    public static int padding_xlarge;
    public static int padding_xlarge_medium;
    public static int padding_xlarge_normal;
    public static int padding_xmedium;
    public static int padding_xsmall;
    public static int padding_xsmall_medium;
    public static int padding_xsmall_small;
    public static int padding_xxhuge;
    public static int padding_xxhuge_medium;
    public static int padding_xxlarge;
    public static int padding_xxsmall;
    public static int padding_xxxlarge;
    public static int padding_xxxsmall;
    public static int padding_xxxxlarge;
    public static int padding_xxxxlarge_medium;
    static {
        // custom_bar_padding and custom_bar_width take the adjacent values 2131165382 and
        // 2131165383; from here the whole table ascends strictly up to 2131166367 for
        // padding_xxxxlarge_medium.
        ResDimen.custom_bar_padding = 2131165382;
        ResDimen.custom_bar_width = 2131165383;
        // The elevation group is one unbroken run of 29 values, 2131165490 for
        // elevation_app_bar_scrolled_state through 2131165518 for elevation_switch, each one more
        // than the entry before.
        ResDimen.elevation_app_bar_scrolled_state = 2131165490;
        ResDimen.elevation_badge = 2131165491;
        ResDimen.elevation_bottom_app_bar = 2131165492;
        ResDimen.elevation_bottom_navigation_bar = 2131165493;
        ResDimen.elevation_button_contained = 2131165494;
        ResDimen.elevation_button_contained_pressed = 2131165495;
        ResDimen.elevation_card_picked_up = 2131165496;
        ResDimen.elevation_card_resting = 2131165497;
        ResDimen.elevation_dialog = 2131165498;
        ResDimen.elevation_fab_pressed = 2131165499;
        ResDimen.elevation_fab_resting = 2131165500;
        ResDimen.elevation_large = 2131165501;
        ResDimen.elevation_large_extra_huge = 2131165502;
        ResDimen.elevation_large_huge = 2131165503;
        ResDimen.elevation_large_medium = 2131165504;
        ResDimen.elevation_large_small = 2131165505;
        ResDimen.elevation_medium = 2131165506;
        ResDimen.elevation_menus_submenus = 2131165507;
        ResDimen.elevation_modal_bottom_sheet = 2131165508;
        ResDimen.elevation_nav_drawer = 2131165509;
        ResDimen.elevation_none = 2131165510;
        ResDimen.elevation_refresh_indicator = 2131165511;
        ResDimen.elevation_small = 2131165512;
        ResDimen.elevation_small_medium = 2131165513;
        ResDimen.elevation_small_tiny = 2131165514;
        ResDimen.elevation_snackbar = 2131165515;
        ResDimen.elevation_standard_bottom_sheet = 2131165516;
        ResDimen.elevation_standard_site_sheet = 2131165517;
        ResDimen.elevation_switch = 2131165518;
        // The font_size group is not contiguous: 2131165580 is skipped between
        // font_size_extra_huge and font_size_large, and so are 2131165589, 2131165592 and
        // 2131165598 to 2131165601, so font_size_xxxxxlarge lands at 2131165602.
        ResDimen.font_size_extra_huge = 2131165579;
        ResDimen.font_size_large = 2131165581;
        ResDimen.font_size_large_medium = 2131165582;
        ResDimen.font_size_large_small = 2131165583;
        ResDimen.font_size_large_xmedium = 2131165584;
        ResDimen.font_size_normal = 2131165585;
        ResDimen.font_size_scroller = 2131165586;
        ResDimen.font_size_small = 2131165587;
        ResDimen.font_size_small_medium = 2131165588;
        ResDimen.font_size_tiny = 2131165590;
        ResDimen.font_size_xlarge = 2131165591;
        ResDimen.font_size_xlarge_normal = 2131165593;
        ResDimen.font_size_xlarge_small = 2131165594;
        ResDimen.font_size_xsmall = 2131165595;
        ResDimen.font_size_xsmall_dp = 2131165596;
        ResDimen.font_size_xsmall_medium = 2131165597;
        ResDimen.font_size_xxxxxlarge = 2131165602;
        // The five icon_size entries run consecutively from 2131165647 to 2131165651, with
        // item_max_width alone at 2131165674 after them.
        ResDimen.icon_size_large = 2131165647;
        ResDimen.icon_size_medium = 2131165648;
        ResDimen.icon_size_normal = 2131165649;
        ResDimen.icon_size_small = 2131165650;
        ResDimen.icon_size_xsmall = 2131165651;
        ResDimen.item_max_width = 2131165674;
        // The padding group starts at 2131166335 with four consecutive entries, then skips
        // 2131166339 to 2131166346 before padding_none at 2131166347, and skips 2131166348 before
        // padding_small.
        ResDimen.padding_huge = 2131166335;
        ResDimen.padding_large = 2131166336;
        ResDimen.padding_medium = 2131166337;
        ResDimen.padding_medium_normal = 2131166338;
        ResDimen.padding_none = 2131166347;
        // From padding_small at 2131166349 to padding_xxxxlarge_medium at 2131166367 the values
        // form one run of 19 with no gaps.
        ResDimen.padding_small = 2131166349;
        ResDimen.padding_small_medium = 2131166350;
        ResDimen.padding_small_normal = 2131166351;
        ResDimen.padding_xhuge = 2131166352;
        ResDimen.padding_xlarge = 2131166353;
        ResDimen.padding_xlarge_medium = 2131166354;
        ResDimen.padding_xlarge_normal = 2131166355;
        ResDimen.padding_xmedium = 2131166356;
        ResDimen.padding_xsmall = 2131166357;
        ResDimen.padding_xsmall_medium = 2131166358;
        ResDimen.padding_xsmall_small = 2131166359;
        ResDimen.padding_xxhuge = 2131166360;
        ResDimen.padding_xxhuge_medium = 2131166361;
        ResDimen.padding_xxlarge = 2131166362;
        ResDimen.padding_xxsmall = 2131166363;
        ResDimen.padding_xxxlarge = 2131166364;
        ResDimen.padding_xxxsmall = 2131166365;
        ResDimen.padding_xxxxlarge = 2131166366;
        ResDimen.padding_xxxxlarge_medium = 2131166367;
    }
}
