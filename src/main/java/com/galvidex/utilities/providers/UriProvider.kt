package com.galvidex.utilities.providers

import android.net.Uri
import android.provider.MediaStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class is responsible for creating and parsing various Uris.
 */
@Singleton
class UriProvider @Inject constructor() {

    /** Returns an encoded URI that can be used in a string and written. */
    @JvmOverloads
    fun encode(uriString: String?) = Uri.encode(uriString) ?: ""

    /** Returns a URI object parsed from the string provided. */
    @JvmOverloads
    fun parseUri(uriString: String) = Uri.parse(uriString)!!

    /** Creates a Uri from the provided parts */
    @JvmOverloads
    fun fromParts(scheme: String, ssp: String, fragment: String?): Uri = Uri.fromParts(scheme, ssp, fragment)

    /** Returns a URI object parsed from the string provided. */
    fun parse(uriString: String): Uri = Uri.parse(uriString)!!

    /** Same as [parse]. */
    fun toUri(uriString: String): Uri = parse(uriString)

    /** The content URI of the images in the shared external storage. */
    fun getImagesUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}
