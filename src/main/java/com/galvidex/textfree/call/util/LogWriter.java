package com.galvidex.textfree.call.util;

/**
 * Writes varargs objects at the given int log level.
 */
public interface LogWriter {

	/**
	 * Log given objects to corresponding log level
	 */
	void log3(int level, Object... objs);
}
