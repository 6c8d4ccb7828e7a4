/*
 * Mutable holder for one call log row with a row id, number, integer status, start time and
 * duration.
 */
package com.galvidex.textfree.call.beans;

public class CallLogEntry {
	private long rowId;
	private String number;
	private int status;
	private long startTime;
	private long duration;

	/**
	 * Arguments come in a different order from the fields: rowId, startTime, status, duration,
	 * then number.
	 */
	public CallLogEntry(long rowId, long startTime, int status, long duration, String number) {
		this.rowId = rowId;
		this.startTime = startTime;
		this.status = status;
		this.duration = duration;
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public long getDuration() {
		return duration;
	}

	public int getStatus() {
		return status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
}
