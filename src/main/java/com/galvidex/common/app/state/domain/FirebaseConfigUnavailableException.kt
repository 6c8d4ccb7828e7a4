package com.galvidex.common.app.state.domain

/**
 * Thrown when the Firebase config could not be loaded, so the settings it carries are unknown.
 */
class FirebaseConfigUnavailableException : IllegalStateException("The Firebase config is not available")
