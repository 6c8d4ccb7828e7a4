package feature

/**
 * The features that make up the app's flavor.
 */
interface FlavorFeature
