/*
 * Contract for a source that opens an InputStream on demand and may return null.
 */
package app.io

import java.io.InputStream

interface InputStreamSource {
    fun openStream(): InputStream?
}
