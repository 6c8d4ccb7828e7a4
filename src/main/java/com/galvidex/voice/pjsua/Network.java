/*
 * Network kinds passed when placing or answering a call.
 */
package com.galvidex.voice.pjsua;

public enum Network
{
  NoneAvailable,
  Wifi,
  ThreeG

    ;
}
