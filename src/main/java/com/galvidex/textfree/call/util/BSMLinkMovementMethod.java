package com.galvidex.textfree.call.util;

/**
 * Link movement method of the BSM conversation rows; broken links are ignored.
 */
public class BSMLinkMovementMethod extends IgnoreBrokenLinksLinkMovementMethod {

    private static BSMLinkMovementMethod instance;

    public static BSMLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new BSMLinkMovementMethod();
        }
        return instance;
    }
}
