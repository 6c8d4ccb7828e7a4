package com.galvidex.textfree.call.util.providers;

import javax.inject.Inject;

/**
 * A provider for byte arrays.
 *
 */
public final class ByteArrayProvider {
    @Inject
    public ByteArrayProvider() {
    }

    /**
     * Allocate a byte array.
     *
     * @param size The size of the byte array.
     * @return A byte array with exactly size length
     */
    public final byte[] allocate(int size) {
        // Size must not be negative; a negative size throws NegativeArraySizeException.
        return new byte[size];
    }
}
