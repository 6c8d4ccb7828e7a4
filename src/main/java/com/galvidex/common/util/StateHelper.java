package com.galvidex.common.util;

/**
 * This class helps with state related pieces. The typical use of a class that has multiple
 * asynchronous dependencies is at the beginning of a set of method, use a {@link #checkState(int, int, RuntimeException)} or
 * a {@link #checkState(int, int)} in order to check for illegal state transitions, typically states that have not been
 * initialized.
 * 
 *  This class also contains provides a utility to put up state and remove state based on flags.
 */
public class StateHelper {

	public static final int STATE_NOT_INITIALIZED = 0; 
	public static final int STATE_INITIALIZED = 1;
	
	/**
	 * The default exception is built on every call, even when the check passes.
	 */
	public static void checkHasState(int state, int minState) {
		checkHasState(state, minState, new IllegalStateException("Minimum Required State: " + minState));
	}
	
	public static void checkHasState(int state, int minState, RuntimeException exception) {
		if(!hasState(state, minState))
			throw exception;
	}
	
	public static void checkState(int state, int requiredState) {
		checkState(state, requiredState, new IllegalStateException("Required State: " + requiredState));
	}
	
	public static void checkState(int state, int requiredState, RuntimeException exception) {
		if(!(state == requiredState))
			throw exception;
	}
	
	public static void checkNotState(int state, int disallowedState) {
		checkNotState(state, disallowedState, new IllegalStateException("Illegal State: " + disallowedState));
	}
	
	public static void checkNotState(int state, int disallowedState, RuntimeException exception) {
		if(state == disallowedState)
			throw exception;
	}
	
	/**
	 * States are ordered numerically: any state at or above minState counts, e.g. state 3 passes a
	 * minimum of 1.
	 */
	public static boolean hasState(int state, int minState) {
		return state >= minState;
	}
	
	/**
	 * With no flags given the combined mask is 0, so the result is always true.
	 */
	public static boolean hasFlags(int currentFlags, int... checkFlags) {
		int combinedFlags = 0;
		for(int f : checkFlags) {
			combinedFlags = combinedFlags | f;
		}
		// True only when every requested bit is set; one missing bit gives false.
		return (currentFlags & combinedFlags) == combinedFlags;
	}
	
	public static int setFlags(int currentFlags, int... flags) {
		for(int f  : flags) {
			currentFlags = currentFlags | f;
		}
		return currentFlags;
	}
	
	public static int removeFlags(int currentFlags, int... flags) {
		for(int f  : flags) {
			// Clearing a bit that is not set leaves the value unchanged.
			currentFlags = currentFlags & (~f);
		}
		return currentFlags;
	}
	
	/**
	 * Check if A flags have been added to prev to produce current
	 */
	public static boolean flagsSet(int origFlags, int newFlags, int comFlags) {
		// Example: orig 0b01, new 0b11, com 0b11 gives true. If com is 0, both sides match and the
		// result is false.
		return !hasFlags(origFlags, comFlags) && hasFlags(newFlags, comFlags);
	}
	
	/**
	 * Check if the A flags has been set on prev, but have been removed on current
	 */
	public static boolean flagsRemoved(int origFlags, int newFlags, int comFlags) {
		// True when all comFlags were set before and at least one is now missing.
		return hasFlags(origFlags, comFlags) && !hasFlags(newFlags, comFlags);
	}
}
