/*
 * Describes one table column as a name, a SQL type and a list of constraint keywords. It renders
 * the constraints as one space-joined string, cached until the list changes. The keyword constants
 * are the values the table classes pass in.
 */
package com.galvidex.common.store;

import java.util.ArrayList;
import java.util.List;

public class Column {
	
	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_INTEGER = "INTEGER";
	public static final String TYPE_BLOB = "BLOB";
	
	public static final String CONSTRAINT_PRIMARY_KEY = "PRIMARY KEY";	
	public static final String CONSTRAINT_AUTOINCREMENT = "AUTOINCREMENT";
	public static final String CONSTRAINT_UNIQUE = "UNIQUE";
	
	private String name;
	private String type;
	private String constraints;
	private List<String> constrainList;
	
	public Column(String name, String type, String...constraints) {
		this.name = name;
		this.type = type;
				
		constrainList = new ArrayList<String>();
		
		for (int i = 0; i < constraints.length; i++) {
			addConstraint(constraints[i]);
		}
	}
		
	public synchronized boolean addConstraint(String constraint) {
		// Drops the cached string so the next getConstraints call rebuilds it from the list.
		constraints = null;

		return constrainList.add(constraint);
	}
	
	public synchronized boolean removeConstraint(String constraint) {
		constraints = null;
		
		return constrainList.remove(constraint);
	}
	
	public boolean hasConstraint(String constraint) {
		return constrainList.contains(constraint);
	}
	
	public Column(String name, String type) {
		// Stores a single empty constraint, so getConstraints returns an empty string.
		this(name, type, new String[] {""});
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public synchronized String getConstraints() {		
		// Joins with single spaces and no trailing one; PRIMARY KEY followed by AUTOINCREMENT
		// yields "PRIMARY KEY AUTOINCREMENT".
		if (constraints == null) {
			constraints = "";
			
			String[] stringsConstraints = constrainList.toArray(new String[] {});
			
			String coma;
			
			for (int i = 0; i < stringsConstraints.length; i ++) {
				coma = (i == stringsConstraints.length - 1) ? "" : " ";
				
				constraints += stringsConstraints[i] + coma;
			}
		}	
		
		return constraints;
	}
}
