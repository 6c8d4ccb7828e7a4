// Stand-in for Play Integrity, which may not be reached here (see IntegrityManager beside it): one caller names
// IntegrityManager by its shortened name a_2.
package com.google.android.play.core.integrity

typealias a_2 = IntegrityManager
