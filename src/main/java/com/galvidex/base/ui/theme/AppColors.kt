package com.galvidex.base.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Application color definitions.
 */
object AppColors {

    /**
     * Primary application colors.
     */
    object BrandColors {

        /**
         * ARGB with alpha in the top byte: 0x7A is 122/255, which is about 48% opaque black. This
         * is the same value as LightAlphaPalette.overlayStrong.
         */
        val brandPrimary = Color(0x7A000000)

        /**
         * 0x1A is 26/255, about 10% opaque black. This is the same as
         * LightAlphaPalette.overlayLight.
         */
        val brandSecondary = Color(0x1A000000)

        val brandAccent = Color(0xFF4285F4)
    }

    /**
     * Background color used to render the main application surface.
     */
    val backgroundColor = Color(0xFF111111)

    /**
     * Color used for foreground elements (text, icon or accents) placed on the primary background.
     */
    val onPrimaryColor = Color(0xFFFFFFFF)

    /**
     * Color for text and icons drawn over [backgroundColor].
     */
    val foregroundColor = Color(0xFFFFFFFF)

    /**
     * Light color palette.
     */
    object LightPalette {
        // The light and dark palettes use the same token names, so code can swap one for the
        // other.
        val primary = Color(0xFF4078FF)
        val primaryVariant = Color(0xFF3360CC)
        val secondary = Color(0xFFF2F2F5)
        val secondaryVariant = Color(0xFFE9E9EB)
        val error = Color(0xFFC7C7CC)
        val surface = Color(0xFF8E8E93)
        val warning = Color(0xFFFF3B30)
        val alert = Color(0xFFFF9500)
        val success = Color(0xFFFFCC00)
        val info = Color(0xFF20C4FF)
        val brand = primary
        val brandVariant = primaryVariant
        val link = Color(0xFF0A84FF)
        val neutral = Color(0xFFD1D1D6)
        val highlight = Color(0xFF1C1C1E)
        val outline = Color(0xFFC6C6C8)

        object Accent {
            val base = Color(0xFF4078FF)
            val dark = Color(0xFF2A55C2)
            val light = Color(0xFFDCE6FF)
            val muted = Color(0xFF6C6C70)
        }

        // Disabled color
        val disabled = Color(0xFFECF1FF)

        /**
         * Alpha-based color tokens used for overlays, scrims and low-emphasis surfaces.
         */
        object LightAlphaPalette {
            // 0xF0 is 240/255, about 94% opaque. The dark scrim uses the same value.
            val scrim = Color(0xF0000000)
            val overlayStrong = Color(0x7A000000)
            // 0x33 is 51/255, which is 20% opaque.
            val overlayMedium = Color(0x33000000)
            val overlayLight = Color(0x1A000000)
        }
    }

    /**
     * Dark color palette.
     */
    object DarkPalette {
        val primary = Color(0xFF4B82FF)
        val primaryVariant = Color(0xFF3D6AD6)
        val secondary = Color(0xFF212122)
        val secondaryVariant = Color(0xFF2A2A2C)
        val error = Color(0xFF48484A)
        val surface = Color(0xFF8E8E83)
        val disabled = Color(0xFF1D2841)
        val warning = Color(0xFFFF453A)
        val alert = Color(0xFFFF9F0A)
        val success = Color(0xFFFFD60A)

        val info = Color(0xFF2ACEFF)
        val brand = primary
        val brandVariant = primaryVariant
        val link = Color(0xFF409CFF)
        val neutral = Color(0xFF3A3A3C)
        val highlight = Color(0xFFF2F2F7)
        val outline = Color(0xFF38383A)

        object Accent {
            val base = Color(0xFF4B82FF)
            val dark = Color(0xFF3D6AD6)
            val light = Color(0xFF1D2841)
            val muted = Color(0xFF8E8E93)
        }

        /**
         * Alpha-based color tokens used for overlays, scrims and low-emphasis surfaces.
         */
        object DarkAlphaPalette {
            val scrim = Color(0xF0000000)
            // The dark overlays use white instead of black. Alphas are 0x87, about 53%; 0x3B,
            // about 23%; and 0x1A, about 10%.
            val overlayStrong = Color(0x87FFFFFF)
            val overlayMedium = Color(0x3BFFFFFF)
            val overlayLight = Color(0x1AFFFFFF)
        }
    }
}
