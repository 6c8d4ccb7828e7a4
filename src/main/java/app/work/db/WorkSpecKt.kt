/*
 * Combines a WorkSpec's id and generation into one WorkGenerationalId.
 */
package app.work.db

import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec

val WorkSpec.workGenerationalId: WorkGenerationalId
	get() = WorkGenerationalId(id, generation)
