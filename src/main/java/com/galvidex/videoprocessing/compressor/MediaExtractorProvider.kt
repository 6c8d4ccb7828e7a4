/*
 * Declares an empty class that Toothpick can construct through its injectable constructor.
 */
package com.galvidex.videoprocessing.compressor

import toothpick.InjectConstructor

@InjectConstructor
internal class MediaExtractorProvider
