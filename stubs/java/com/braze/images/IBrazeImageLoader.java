// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. No in-app message ever arrives, so no image
// is ever asked of the loader the app sets.
package com.braze.images;

/** Loads the images of in-app messages and pushes; the app sets its own with Braze.setImageLoader. */
public interface IBrazeImageLoader {
}
