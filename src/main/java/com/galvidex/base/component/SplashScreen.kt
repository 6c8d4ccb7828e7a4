package com.galvidex.base.component

/**
 * Marks the launch (splash) activity, so code that shows content over the top activity can tell
 * when the app is still starting.
 */
interface SplashScreen
