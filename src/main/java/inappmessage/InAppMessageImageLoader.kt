package inappmessage

import com.braze.images.IBrazeImageLoader

/**
 * The image loader the app gives Braze for its in-app messages and pushes.
 */
class InAppMessageImageLoader : IBrazeImageLoader
