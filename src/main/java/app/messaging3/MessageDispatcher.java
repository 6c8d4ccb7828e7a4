/*
 * Routes Android Message objects to MessageHandler instances registered per message code, and
 * delivers them off the caller's thread. register and unregister change a shared map from code to
 * handler list under one static lock. post queues a task on a background executor, and that task
 * reads the handlers for msg.what under the same lock and calls post on each. sendMessage and
 * sendEmptyMessage build a Message from a code and an optional payload before posting it.
 */
package app.messaging3;

import android.os.Message;

import app.messaging.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageDispatcher {
    private static final Object       lock          = new Object();
    /**
     * A single worker thread, so queued messages are delivered one at a time, in the order they
     * were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final HashMap< Integer, List< MessageHandler > > listeners = new HashMap<>();

    public static void register( final MessageHandler handler, final int... messages ) {
        synchronized ( lock ) {
            for ( int msg: messages ) {
                // computeIfAbsent creates the list the first time a code is seen. The contains
                // check stops a handler being added twice for one code, so it gets each message
                // only once.
                if ( listeners.computeIfAbsent( msg, key -> createList(key) ).contains(handler) == false ) {
                    listeners.get( msg ).add( handler );
                }
            }
        }
    }

    private static List createList(Integer key) {
        return new ArrayList();
    }

    private static void deliverMessage( final Message msg ) {
        synchronized( lock ) {
            // A code with no registrations has no list, so its message is dropped without notice.
            // The lock is held while every handler is called, so register and unregister wait
            // until delivery finishes.
            final List< MessageHandler > handlers = listeners.get( msg.what );
            if ( handlers != null ) {
                for( MessageHandler handler: handlers ) {
                    handler.post( msg );
                }
            }
        }
    }
    private static void runDelivery(Message message) {
        deliverMessage(message);
    }

    public static void unregister(final MessageHandler handler) {
        synchronized (lock) {
            // Removes the handler from the list of every code; lists left empty stay in the map.
            for( List< MessageHandler > each: listeners.values() ) {
                if ( each != null ) {
                    each.remove( handler );
                }
            }
        }
    }

    public static void sendEmptyMessage( int message ) {
        sendMessage( message, null );
    }

    public static void sendMessage( int what, Object obj ) {
        // obtain draws a Message from Android's shared pool; the null check below falls back to a
        // new instance.
        Message msg = Message.obtain();
        if ( msg == null ) {
            msg = new Message();
        }
        msg.what = what;
        if ( obj != null ) {
            msg.obj = obj;
        }

        post( msg );
    }

    public static void post(final Message msg) {
        // A null message is ignored and nothing is queued.
        if ( msg == null ) {
            return;
        }
        Runnable r = () -> runDelivery(msg);
        executor.submit(r);
    }
}
