/*
 * Keeps transfer progress for message items in the app preferences. A single download slot holds
 * one progress value and its item id. Uploads get one progress entry per conversation item, keyed
 * by a shared prefix plus the id. The download pair is written and removed together, and reads
 * return 1 for progress and -1 for the id when nothing is stored, which hasDownloads relies on.
 * Upload entries are found by scanning every stored key for the upload prefix, so bulk clearing
 * and counting pass over all keys. Several short methods are aliases of the download and upload
 * set and clear methods.
 */
package com.galvidex.common.store.preferences

import android.text.TextUtils
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Responsible for holding message loading progress data.
 */
@Singleton
class ProgressPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    // ---------- Download-related methods ----------

    val downloadProgress: Int
        get() = preferences.getInt(KEY_DOWNLOADING_PROGRESS, 1)

    /**
     * Overwrites the single download slot, so a second download replaces the first rather than
     * adding to it.
     */
    fun setDownloadProgress(progress: Int, itemId: Long) {
        preferences.putInt(KEY_DOWNLOADING_PROGRESS, progress)
        preferences.putLong(KEY_DOWNLOADING_ITEM_ID, itemId)
    }

    fun clearDownloadProgress() {
        preferences.remove(KEY_DOWNLOADING_PROGRESS)
        preferences.remove(KEY_DOWNLOADING_ITEM_ID)
    }

    val downloadItemId: Long
        get() = preferences.getLong(KEY_DOWNLOADING_ITEM_ID, -1)

    // ---------- Upload-related methods ----------

    fun getUploadProgress(conversationItemId: Long): Int {
        // The key is the prefix with the id appended, e.g. id 42 gives "progress_upload42"; 1 is
        // returned when nothing is stored.
        return preferences.getInt(KEY_UPLOADING_PROGRESS + conversationItemId, 1)
    }

    fun setUploadProgress(progress: Int, conversationItemId: Long) {
        preferences.putInt(KEY_UPLOADING_PROGRESS + conversationItemId, progress)
    }

    fun clearUploadProgress(conversationItemId: Long) {
        preferences.remove(KEY_UPLOADING_PROGRESS + conversationItemId)
    }

    fun clearUploadProgresses() {
        val keys = ArrayList<String>()
        // Matches with contains, not startsWith, so any key holding the upload prefix anywhere is
        // collected.
        for ((key) in preferences.preferences.all) {
            if (!TextUtils.isEmpty(key) && key.contains(KEY_UPLOADING_PROGRESS)) {
                keys.add(key)
            }
        }
        // Keys are gathered first and removed in one call; when none match, an empty array is
        // passed.
        preferences.remove(*keys.toTypedArray())
    }

    fun hasUploadProgress(): Boolean {
        // Skips the empty-key check used in clearUploadProgresses; an empty key cannot contain the
        // prefix, so the result is the same.
        for ((key) in preferences.preferences.all) {
            if (key.contains(KEY_UPLOADING_PROGRESS)) {
                return true
            }
        }
        return false
    }

    /**
     * Number of items with a stored upload progress.
     */
    fun getUploadCount(): Int =
        preferences.preferences.all.keys.count { it.contains(KEY_UPLOADING_PROGRESS) }

    /**
     * True while a download item id is stored.
     */
    fun hasDownloads(): Boolean = downloadItemId != -1L

    fun clearUploads() = clearUploadProgresses()

    fun clearDownloads() = clearDownloadProgress()

    /**
     * Same as setDownloadProgress.
     */
    fun setProgress(progress: Int, itemId: Long) = setDownloadProgress(progress, itemId)

    /**
     * Same as clearDownloadProgress.
     */
    fun clear() = clearDownloadProgress()

    companion object {
        // The download item id key starts with the download key but never contains the upload
        // prefix, so upload scans do not pick up download entries.
        private const val KEY_DOWNLOADING_PROGRESS = "progress_download"
        private const val KEY_UPLOADING_PROGRESS = "progress_upload"
        private const val KEY_DOWNLOADING_ITEM_ID = "progress_download_item_id"
    }
}
