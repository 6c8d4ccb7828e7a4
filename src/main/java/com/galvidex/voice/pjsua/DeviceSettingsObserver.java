package com.galvidex.voice.pjsua;

//TODO: bad name.  This is not an observer
public interface DeviceSettingsObserver {
	
	/**
	 * Typed read access by key; implementations throw SettingsParseException on failure.
	 */
	int getIntSetting(String fieldName) throws SettingsParseException;
	boolean getBooleanSetting(String fieldName) throws SettingsParseException;
	String getStringSetting(String fieldName) throws SettingsParseException;
	
}
