package com.galvidex.voice.pjsua;

/**
 * Status code and phrase of a SIP response, both kept as strings.
 */
public final class ResponseStatusLine
{
  //
  // The status-line received from the server
  //
  public String code;
  public String phrase;

  //
  // Just a simple constructor
  //
  public ResponseStatusLine(String aCode, String aPhrase)
  {
    code = aCode;
    phrase = aPhrase;
  }
}
