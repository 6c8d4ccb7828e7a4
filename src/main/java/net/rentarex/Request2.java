/*
 * Base for asynchronous requests. Each instance is a Callable, run on a shared ten-thread pool by
 * submitAsync or on the caller's thread by runSync. call obtains a Message, lets the subclass's
 * execute fill it, turns any thrown error into codes through setErrorResult, then passes the
 * Message to the listener if one is set. A single state field, changed under the instance lock,
 * tracks progress. Once cancel sets CANCELLING, every later setState throws
 * RequestCancelledException, and that is how cancellation stops the remaining steps.
 */
package net.rentarex;

import android.os.Message;

import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.common.net.requests.RequestCancelledException;
import com.galvidex.pingerrestrequest.request.exception.ResponseTimeoutException;

import misadex.support.NetworkTypes;
import net.listener.ResponseListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class Request2 implements Callable<Message> {
    public static final int STARTED = 200;
    public static final int SUCCESSFUL = 300;

    public static final int INIT = 0;
    public static final int WAITING = 100;
    public static final int REQUESTING = 210;
    public static final int PROCESSING = 220;
    public static final int COMPLETED = 400;
    public static final int CANCELLING = -100;
    /**
     * A fixed pool of 10 threads with an unbounded queue, so submissions beyond ten wait in the
     * queue instead of being rejected.
     */
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private ResponseListener listener;
    private int state;

    public static void purgeExecutor() {
        // purge removes cancelled Future tasks from the executor's queue.
        EXECUTOR.purge();
    }

    public AdLog.LogArea getLogLevel() {
        return AdLog.LogArea.BASIC;
    }

    @Override
    public final Message call() {
        // This runs outside the try, so if the request was already cancelled it throws out of call
        // and no listener is notified.
        setState(STARTED);
        Message result = Message.obtain();
        if (result == null) {
            result = new Message();
        } 
        try {
            execute(result);
            // A cancel during execute makes this throw, so the result is recorded as cancelled
            // (-9) instead of successful.
            setState(SUCCESSFUL);
        } catch (Throwable e) {
            setErrorResult(e, result);
        }
        // Listener failures are logged and swallowed, so the state can still move to COMPLETED.
        try {
            notifyResult(result);
        } catch (Throwable throwable) {
            AdLog.logThrowable(getLogLevel(), throwable);
        }
        if (getState() != INIT && getState() != CANCELLING) {
            setState(COMPLETED);
        }
        return result;
    }

    protected InputStream createStream() throws Exception {
        return null;
    }

    public synchronized void cancel() {
        if (state != CANCELLING) {
           state = CANCELLING;
        }
    }

    protected abstract void execute(Message res) throws Exception;

    public int getState() {
        return state;
    }

    protected void notifyResult(Message result) {
        if (shouldLog() && !AdLogBuffer.isEnabled()) {
            AdLog.logMessage(getLogLevel(), result);
        }
        ResponseListener l = listener;
        if (l != null) {
            l.onRequestCompleted(this, result);
        }
    }

    protected boolean isFakeRequest() {
       return false;
    }

    public boolean shouldLog() {
        return true;
    }

    private void checkCancelled() {
        if (getState() == CANCELLING) {
            throw new RequestCancelledException();
        }
    }

    protected void setErrorResult(Throwable throwable, Message msg) {
        // Branches are tested in order, so FileNotFoundException gets -7 before the general
        // IOException case, which gives -2 and, on an unmetered network, arg2 -10. obj always
        // holds the throwable.
        if (throwable instanceof IOException) {
            if (throwable instanceof FileNotFoundException) {
                msg.arg1 = -7;
            } else {
                msg.arg1 = -2;
                if (NetworkTypes.isNetworkUnmetered()) {
                    msg.arg2 = -10;
                }
            }
        } else if (throwable instanceof HandleException) {
            msg.arg1 = throwable instanceof HandleUnfilledException
                    ? -11
                    : -5;
        } else if (throwable instanceof InvalidResponseException) {
            msg.arg1 = -4;
            msg.arg2 = ((InvalidResponseException) throwable).getResponseCode();
        } else if (throwable instanceof ResponseTimeoutException) {
            msg.arg1 = -4;
            msg.arg2 = 408;
        } else if (throwable instanceof RequestCancelledException) {
            msg.arg1 = -9;
        } else {
            msg.arg1 = -1;
        }
        msg.obj = throwable;
    }

    public void runSync(ResponseListener l) {
        listener = l;
        call();
    }

    protected synchronized void setState(int newState) {
        // Throws instead of assigning once cancelled, so CANCELLING is never overwritten.
        checkCancelled();
        state = newState;
    }

    public void submit() {
        submitAsync(null);
    }

    public void submitAsync(ResponseListener l) {
        // Set before queuing, so a request that is already cancelled throws here and is never
        // submitted.
        setState(WAITING);
        listener = l;
        EXECUTOR.submit(this);
    }
}
