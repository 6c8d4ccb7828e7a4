package com.galvidex.common.net.requests;

/**
 * Thrown when a request has been canceled, and execution
 * needs to be stopped within a request
 *
 */
public class RequestCancelledException extends RuntimeException {
}
