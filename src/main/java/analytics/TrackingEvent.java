/*
 * Constant names are lower camel case, so valueOf needs those exact spellings, for example
 * "firstQuartile".
 */
package analytics;

public enum TrackingEvent {

    creativeView,
    start,
    midpoint,
    firstQuartile,
    thirdQuartile,
    complete,


    mute,
    unmute,
    pause,
    rewind,
    resume,
    fullscreen,
    normal,
    expand,
    collapse,

    acceptInvitation,
    close,
    click,

    playerExpand,
    playerCollapse,

    loaded,
    progress,
    closeLinear
}
