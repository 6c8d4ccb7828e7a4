/*
 * Serializes calls to PTAPICallAsync.getCallHash by locking on this object.
 */
package app.requests

import com.galvidex.voice.client.PTAPICallAsync

object CallHashProvider {
    fun getCallHash(id: String): String = synchronized(this@CallHashProvider) {
        PTAPICallAsync.getCallHash(id)
    }
}
