/*
 * Serializable record of a named restriction that holds an identifier, metadata text, a timestamp
 * and a count, with plain getters and setters.
 */
package restriction;

import java.io.Serializable;

/**
 * This is a restriction entry class that will be serialized for storing into storage
 *
 */
public class RestrictionEntry implements Serializable {
    
    /**
     * Kept fixed so stored entries still deserialize; changing it makes reading previously
     * serialized entries throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int identifier;
    private String metaData;
    private long timestamp;
    private String restrictionName;
    public RestrictionEntry() {
    	// The default entry has identifier 0, a null name and null metadata, and timestamp 0, and
    	// through the next constructor it has count 0.
    	this(0, null, null, 0);
    }

	public RestrictionEntry(int identifier, String restrictionName, String metaData, long timestamp) {
		this(identifier, restrictionName, metaData, timestamp, 0);
	}

	public RestrictionEntry( int identifier, String restrictionName, String metaData, long timestamp, int count ) {
		super();
		this.identifier = identifier;
		this.restrictionName = restrictionName;
		this.metaData = metaData;
		this.timestamp = timestamp;
		this.count = count;
	}

	/**
	 * This field is declared after the constructors but has no initializer, so the value the
	 * constructor assigns stays.
	 */
	private int count;
	
	public int getCount() {
		return count;
	}
	public int getIdentifier() {
		return identifier;
	}
	public String getMetaData() {
		return metaData;
	}
	public String getRestrictionName() {
		return restrictionName;
	}
	public long getTimestamp() {
		return timestamp;
	}

	public void setCount( int count ) {
		this.count = count;
	}
	public void setIdentifier( int identifier ) {
		this.identifier = identifier;
	}
	public void setMetaData( String metaData ) {
		this.metaData = metaData;
	}
	public void setRestrictionName( String restrictionName ) {
		this.restrictionName = restrictionName;
	}
	public void setTimestamp( long timestamp ) {
		this.timestamp = timestamp;
	}
    
}
