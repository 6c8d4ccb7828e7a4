/*
 * Seven SIP log levels, with conversions to and from the integers 0 to 6 in declaration order.
 */
package com.galvidex.voice.pjsua;

public enum SipLogLevel {
    FatalError,     //(0)
    Error,          //(1)
    Warning,        //(2)
    Info,           //(3)
    Debug,          //(4)
    Trace,          //(5)
    Detailed;       //(6)

    /**
     * A null argument throws NullPointerException at the switch, as any switch on an enum does.
     */
    public static int sipLogLevelToInteger(SipLogLevel aSipLogLevel) {
        switch (aSipLogLevel) {
            case FatalError:
                return 0;
            case Error:
                return 1;
            case Warning:
                return 2;
            case Info:
                return 3;
            case Debug:
                return 4;
            case Trace:
                return 5;
            case Detailed:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Any value outside 0 to 6 falls back to FatalError, so both 7 and -1 give FatalError and do
     * not round-trip.
     */
    public static SipLogLevel integerToSipLogLevel(int aLogLevel) {
        switch (aLogLevel) {
            case 0:
                return FatalError;
            case 1:
                return Error;
            case 2:
                return Warning;
            case 3:
                return Info;
            case 4:
                return Debug;
            case 5:
                return Trace;
            case 6:
                return Detailed;
            default:
                return FatalError;
        }
    }
}
