package com.galvidex.textfree.call.ui

/**
 * The app's text font weights, each with the path of its font file as Calligraphy loads it.
 */
enum class FontStyle(val fontPath: String) {
    FONT_LIGHT("fonts/aileron_light.ttf"),
    FONT_REGULAR("fonts/aileron_regular.ttf"),
    FONT_MEDIUM("fonts/aileron_medium.ttf"),
    FONT_BOLD("fonts/aileron_bold.ttf"),
}
