/*
 * Groups the two brand colours that the dark theme uses for its active states.
 */
package theme

import androidx.compose.ui.graphics.Color

object BrandPalette {
    val primaryColor = Color(0xFF6461CE)
    val secondaryColor = Color(0xFF504EA5)
}
