package com.galvidex.textfree.call;

import com.galvidex.voice.library.Library;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the voice engine's native library (not on this machine) where the app needs a
 * value back: the call hash is empty.
 */
@Implements(Library.class)
public class VoiceLibraryStandIn {

    @Implementation
    protected static String getCallHash(String remoteCaller) {
        return "";
    }
}
