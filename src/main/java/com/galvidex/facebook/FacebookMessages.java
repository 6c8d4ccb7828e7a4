/*
 * Message what codes that tag the Facebook requests and dialog results passed through
 * RequestService.
 */
package com.galvidex.facebook;

public class FacebookMessages
{

    public static final int WHAT_AUTHORIZE = 8001;
    
    public static final int WHAT_LOGOUT = 8002;

    public static final int WHAT_PROFILE = 8003;
    
    public static final int WHAT_FRIENDS = 8004;

    public static final int WHAT_PUBLISH = 8005;
    
    public static final int WHAT_CANCEL = 8006;
}
