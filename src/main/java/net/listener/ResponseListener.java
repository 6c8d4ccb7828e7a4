package net.listener;

import android.os.Message;

import net.rentarex.Request2;

/**
 * Hears the result of a request: the message holds its response or its error.
 */
public interface ResponseListener {

    void onRequestCompleted(Request2 request, Message message);
}
