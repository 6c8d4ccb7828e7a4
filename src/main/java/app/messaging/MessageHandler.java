package app.messaging;

import android.os.Message;

/**
 * Receives the messages it registered for with MessageDispatcher. The dispatcher hands each message
 * to post(), which by default handles it at once on the dispatcher's thread; a handler that needs
 * another thread overrides post().
 */
@FunctionalInterface
public interface MessageHandler {

    void handleMessage(Message message);

    default void post(Message message) {
        handleMessage(message);
    }
}
