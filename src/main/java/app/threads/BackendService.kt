/*
 * Contract for updating, deleting, listing and checking for threads, each identified by a backend
 * id.
 */
package app.threads

import app.broadcast.BSMThreadEntity

interface BackendService {
    @Throws(InterruptedException::class)
    fun updateThread(backendId: String, name: String, pictureUrl: String): Boolean
    fun deleteThread(backendId: String)
    fun getThreads(): List<BSMThreadEntity>
    fun hasThread(backendId: String): Boolean
}
