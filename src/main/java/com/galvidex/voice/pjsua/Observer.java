/*
 * Callbacks that Softphone.init receives; the two timer methods return an int to their caller.
 */
package com.galvidex.voice.pjsua;

public interface Observer
{
  void onRegistrationStateChanged(int aCode, String aPhrase, int aRetryInterval);

  void onIncomingCall(String aDialId);

  void onCallStateChanged(String aDialId);

  void onCallHoldStateChanged(String aDialId);

  void onWriteSipLog(String aMessage);

  int onTimerSchedule(int aTimerId, int aMilliseconds, int aJobId);

  int onTimerCancel(int aTimerId, int aJobId);

  void onDNSQueryDone(DNSSRVRecord[] aSRVRecords);
}
