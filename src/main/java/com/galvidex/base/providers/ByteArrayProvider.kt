package com.galvidex.base.providers

import javax.inject.Inject

/**
 * Provide access to byte arrays, if required.
 */
class ByteArrayProvider @Inject constructor() {
    /**
     * Allocate a byte array of this size
     *
     * @param size the size of the byte array to allocate
     * @return A newly initialized byte array with the given length
     */
    fun allocate(size: Int) = ByteArray(size)
}
