/*
 * Declares the data-access contract for WorkSpec records, looked up by string id, work name or
 * tag. Through it, callers insert and update specs and read states, generations, run attempts,
 * outputs and counts. Ids are nullable, and list results are nullable with nullable elements, so
 * callers must check both the list and each entry.
 */
package app.work.db

import android.annotation.SuppressLint
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec

/**
 * Data Access Object for [WorkSpec]s.
 */
@SuppressLint("UnknownNullness")
interface WorkSpecDao {
    fun insertWorkSpec(workSpec: WorkSpec?)

    fun updateState(state: WorkInfo.State?, id: String?): Int

    /**
     * Declared as a property, so an implementation supplies it as a getter.
     */
    val hasUnfinishedWork: Boolean

    fun getAllWorkSpecs(): MutableList<WorkSpec?>?

    fun deleteById(id: String?)

    fun getScheduledWork(schedulerLimit: Int): MutableList<WorkSpec?>?

    val allPendingWork: MutableList<WorkSpec?>?

    fun getAllWorkSpecIds(): MutableList<String?>?

    val runningWork: MutableList<WorkSpec?>?

    fun getWorkSpec(id: String?): WorkSpec?

    fun getWorkSpecsStartingAt(startingAt: Long): MutableList<WorkSpec?>?

    fun getState(id: String?): WorkInfo.State?

    fun setOutput(id: String?, output: Data?)

    fun getInputs(id: String?): MutableList<Data?>?

    fun getAllWorkSpecCountPending(): Int

    fun getScheduledWorkCount(): Int

    /**
     * setGeneration and getGeneration read and write the same per-id value.
     */
    fun setGeneration(id: String?, generation: Int)

    fun getGeneration(id: String?): Int

    fun getRunnableWorkSpecs(maxLimit: Int): MutableList<WorkSpec?>?

    fun getRunAttemptCount(id: String?): Int

    /**
     * Sets the period start time for a [WorkSpec].
     *
     * @param id The `workSpecId`
     * @param startTime The start time value
     */
    fun setPeriodStartTime(id: String?, startTime: Long): Int

    fun getScheduleGeneration(id: String?): Int

    fun resetScheduleState(id: String?)

    fun setLastEnqueueTime(id: String?, lastEnqueueTime: Long)

    fun updateWorkSpec(workSpec: WorkSpec?)

    fun setRunAttemptCount(id: String?, runAttemptCount: Int)

    fun getWorkSpecIdsForName(name: String?): MutableList<String?>?

    fun getWorkSpecIdsForTag(tag: String?): MutableList<String?>?

    fun getWorkSpecIdAndStatesForName(name: String?): MutableList<WorkSpec.IdAndState?>?
}
