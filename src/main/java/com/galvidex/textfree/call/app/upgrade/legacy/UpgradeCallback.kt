/*
 * Declares an interface with no members for implementers to provide.
 */
package com.galvidex.textfree.call.app.upgrade.legacy

interface UpgradeCallback {
}
