/*
 * Picks a video's high-resolution URL, falling back to the low one when high is null.
 */
@file:JvmName("VideoObjectKt")

package com.galvidex.pingerrestrequest.communications.model

fun VideoObject.getBestResolutionUrl() = high ?: low
