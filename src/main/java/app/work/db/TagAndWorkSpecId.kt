package app.work.db

/**
 * A class that maps a work tag to a work id.
 */
class TagAndWorkSpecId(
	tag: String,
	val workSpecId: String,
) {
	/**
	 * Set once in init, so tag is read-only like workSpecId.
	 */
	val tag: String

	init {
		this.tag = tag
	}
}
