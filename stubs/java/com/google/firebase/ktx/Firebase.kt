// Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase), which may not reach its services
// here. Written from the app's callers: the services hang off it as extension properties.
package com.google.firebase.ktx

/** The receiver of the Firebase services' Kotlin accessors. */
object Firebase
