package com.galvidex.base.ui

import androidx.compose.runtime.staticCompositionLocalOf
import coil.ImageLoader
import toothpick.Toothpick

/**
 * Provides the image loader, taken from the root Toothpick scope by default.
 */
val LocalImageLoader = staticCompositionLocalOf<ImageLoader> {
    // This default applies only when no value is provided higher in the composition.
    Toothpick.openRootScope().getInstance(ImageLoader::class.java)
}
