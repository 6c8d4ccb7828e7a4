package com.galvidex.misadex.net.base.exceptions;

import com.galvidex.common.messaging.HandleException;

/**
 * Thrown when an ad network answered but gave no ad (no fill), as opposed to a response that
 * could not be handled.
 */
public class HandleUnfilledException extends HandleException {

    public HandleUnfilledException(String detailMessage) {
        super(detailMessage);
    }
}
