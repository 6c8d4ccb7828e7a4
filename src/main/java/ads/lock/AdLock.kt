package ads.lock

import android.os.SystemClock

/*
 * This class is used to create a lockable context.
 * It ensures concurrent operations are prohibited.
 */

internal open class AdLock {
    /**
     * Guards both locked and lockId; neither is read or written outside it.
     */
    private val lock = Any()
    private var locked = false
    private var lockId: Long = -1

    /*
     * Tries to acquire the lock; true if it was acquired.
     */
    val isLocked: Boolean
        get() = acquireLock() > 0


    /**
     * Returns the new lock id (an elapsedRealtime timestamp), or -1 while another holder has it.
     * An expired lock is force-released first.
     */
    fun acquireLock(): Long {
        synchronized(lock) {
            if (locked && isLockExpired(lockId)) {
                release()
            }
            if (!locked) {
                locked = true
                lockId = SystemClock.elapsedRealtime()
                return lockId
            }
        }
        return -1
    }

    /*
     * Releases the lock so further operations are allowed
     * @param adTypeLockId the lockId previously obtained when acquireLock() was called
     */
    fun release(adTypeLockId: Long = -1): Boolean {
        var lockReleased = false
        synchronized(lock) {
            // Passing in a <= 0 indicates that we want to force a release
            if (adTypeLockId <= 0 || adTypeLockId == lockId) {
                locked = false
                lockId = -1
                lockReleased = true
            }
        }
        return lockReleased
    }


    /**
     * Provides lock expiration.
     *
     * @param lockAcquiredTimestamp timestamp for the lock
     * @return true if this lock is expired and false otherwise
     */
    open fun isLockExpired(lockAcquiredTimestamp: Long): Boolean {
        // By default a lock never expires; subclasses override this to free a holder that never
        // releases.
        return false
    }
}
