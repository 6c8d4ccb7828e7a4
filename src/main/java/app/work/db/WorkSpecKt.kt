package app.work.db

/**
 * This key changes whenever the same id is given a new generation.
 */
val WorkSpec.workGenerationalId: WorkGenerationalId
	get() = WorkGenerationalId(id, generation)
