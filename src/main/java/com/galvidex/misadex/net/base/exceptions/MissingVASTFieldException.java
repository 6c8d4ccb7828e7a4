package com.galvidex.misadex.net.base.exceptions;

/**
 * Thrown when a VAST document lacks a field that the ad cannot do without, or the field cannot be
 * read.
 */
public class MissingVASTFieldException extends Exception {

    public MissingVASTFieldException(String detailMessage) {
        super(detailMessage);
    }
}
