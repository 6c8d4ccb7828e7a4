/*
 * Implements InputStreamSource with a source that has no content: openStream always returns null.
 */
package com.galvidex.common.db.main.database

import app.io.InputStreamSource

import java.io.InputStream

import javax.inject.Inject

class NonExistingDbStreamFactory @Inject constructor() : InputStreamSource {

    override fun openStream(): InputStream? {
        return null
    }
}
