package operation;

import android.content.Context;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.PingerLogger;

/**
 * One step of a sync, run in three stages: {@link #prepare} sets the operation up and runs
 * {@link #onPrepare()}, then {@link #execute()} hands that result to {@link #onExecute} and its
 * result to {@link #onComplete}, whose value it returns.
 *
 * @param <T> the result of each stage
 */
public class Operation<T> {

    protected Context context;
    protected PingerLogger.LogMessageListener logMessageListener;
    protected CrashlyticsLogger exceptionLogger;

    private T preparedResult;

    /**
     * Keeps what the stages need; subclasses that override it call through to this.
     */
    public Operation init(Context context, PingerLogger.LogMessageListener logMessageListener, CrashlyticsLogger crashlytics) {
        this.context = context;
        this.logMessageListener = logMessageListener;
        this.exceptionLogger = crashlytics;
        return this;
    }

    /**
     * Sets the operation up and runs its first stage.
     */
    public Operation prepare(Context context, PingerLogger.LogMessageListener logMessageListener, CrashlyticsLogger crashlytics) {
        init(context, logMessageListener, crashlytics);
        preparedResult = onPrepare();
        return this;
    }

    /**
     * Runs the main stage on the result of {@link #prepare}, then the completion stage.
     */
    public T execute() {
        return onComplete(onExecute(preparedResult));
    }

    protected T onPrepare() {
        return null;
    }

    protected T onExecute(T result) {
        return result;
    }

    protected T onComplete(T result) {
        return result;
    }
}
