package feature

import javax.inject.Inject

/**
 * The Textfree flavor's features.
 */
class TextfreeFlavorFeature @Inject constructor() : FlavorFeature
