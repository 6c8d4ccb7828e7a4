/*
 * Groups the two accent colours that the light theme uses for its active states.
 */
package theme

import androidx.compose.ui.graphics.Color

object AccentPalette {
    val accentColor = Color(0xFF7471D3)
    val highlightColor = Color(0xFF5A58AF)
}
