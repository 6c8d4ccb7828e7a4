/*
 * Each name is a const val, so its text is inlined at every use site. Changing a string changes
 * the event name reported from then on, and nothing here checks that names are unique.
 */
package events

/**
 * Names of analytics events, grouped by the screen that logs them.
 */
object AnalyticsEvents {

    /**
     * The follow-up names split by star rating: one or two stars, three or four stars, and five
     * stars.
     */
    object RateUs {
        const val RATE_POPUP_SHOWN = "Rate Popup Shown"
        const val ONE_TWO_STARS_FOLLOWUP_SHOWN = "One Two Stars Followup Shown"
        const val THREE_FOUR_STARS_FOLLOWUP_SHOWN = "Three Four Stars Followup Shown"
        const val FIVE_STARS_FOLLOWUP_SHOWN = "Five Stars Followup Shown"
        const val FIVE_STARS_NO_THANKS_CLICKED = "Five Stars No Thanks Clicked"
        const val FIVE_STARS_RATE_APP_CLICKED = "Five Stars Rate App Clicked"
    }

    object Settings {
        const val APP_NUMBER_COPY = "App Number Copy"
    }

    object Event {
        const val RINGTONE_CHANGED = "Ringtone Changed"
        const val TEXT_TONE_CHANGED = "Text Tone Changed"
        const val FORWARD_CALLS_ENABLED = "Forward Calls Enabled"
    }
}
