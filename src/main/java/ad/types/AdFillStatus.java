/*
 * Lists the outcomes of an ad fill attempt, each with a fixed numeric id; the ids have gaps.
 */
package ad.types;

public enum AdFillStatus {
	NOT_SET(-1),
	UNFILLED(0), 
	FILLED(1),
	GENERAL_ERROR(2),
	TIMEOUT(3),
	IMPRESSION_CAPPING(6),
	REQUEST_CAPPING(7),
	TECHNICAL_LIMITATION(9);

	private final int id;

	AdFillStatus(final int id) {
		this.id = id;
	}

	public int getId() { 
		return id; 
	}

}
