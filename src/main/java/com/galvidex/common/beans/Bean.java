package com.galvidex.common.beans;

/**
 * Object whose values can be copied from another instance of type T.
 */
public interface Bean<T> {

    /**
     * Blank bean ID.
     */
    public final static int ID_BLANK = 0;
    /**
     * Not Available Bean ID
     */
    public final static int ID_NA = -1;

    /**
     * Copies the values from the given item to this instance.
     * 
     * @param item
     *            The item to copy the values from
     */
    void copyFrom(T item);
    
    boolean persistent();

}
