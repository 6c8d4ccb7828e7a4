package app.restrictions;

/**
 * A request that background restrictions may hold back; it is known by its request type, which is
 * also the what of the message it delivers.
 */
public interface RestrictionRecord {

	int getRequestType();
}
