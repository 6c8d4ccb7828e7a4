package app.threads

import app.broadcast.ThreadEntity

interface BackendService {
    @Throws(InterruptedException::class)
    fun updateThread(backendId: String, name: String, pictureUrl: String): Boolean
    fun deleteThread(backendId: String)
    fun getThreads(): List<ThreadEntity>
    fun hasThread(backendId: String): Boolean
}
