/*
 * Holds the menu options and footer values that SupportMenuScreen renders.
 */
package com.galvidex.textfree.call.supportmenu

import model.SecretMenuOption

data class SupportMenuScreenMetadata(
    val items: List<SecretMenuOption>,
    val versions: String,
    val isFCMActive: Boolean,
    val versionCode: Int,
    val isBuildObfuscated: Boolean,
)
