/*
 * Limits how many intents with the same action can be queued or running at once. onStart checks a
 * per-action counter, and if the intent's task_limit extra has been reached it queues a substitute
 * intent instead; otherwise it raises the counter. onHandleIntent later runs on the IntentService
 * worker thread and lowers the counter again.
 */
package com.galvidex.textfree.call.app;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import debug.DebugFlags;
import debug.Preconditions;

/**
 * The intent service that allows limiting the tasks with
 * the same action.
 */
public class LimitedTasksIntentService extends IntentService {
    /**
     * Intent extra holding the maximum number of unfinished tasks allowed for the intent's action;
     * intents without it are never limited.
     */
    private static final String TASK_LIMIT = "task_limit";

    /**
     * Number of started but not yet handled intents per action; the two record methods update it
     * under the instance lock.
     */
    private Map<String, Integer> taskCounts = new ConcurrentHashMap<>();

    /**
     * Creates the service.
     *
     * @param name The name of the service.
     */
    public LimitedTasksIntentService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Preconditions.checkArgument(DebugFlags.ENABLED && !TextUtils.isEmpty(intent.getAction()),
                "Action is not allowed to be empty or null");
        if (isTaskLimitReached(intent)) {
            // The substitute has an empty action, so recordTaskEnd returns early for it and does
            // not lower a count that was never raised.
            intent = new Intent("");
        } else {
            recordTaskStart(intent);
        }
        // IntentService queues whichever intent is passed here for onHandleIntent on its worker
        // thread.
        super.onStart(intent, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Lowering the count once the worker reaches the intent frees a slot for that action; an
        // override that skips this call leaves the count raised.
        recordTaskEnd(intent);
    }

    private boolean isTaskLimitReached(Intent intent) {
        if (intent != null && intent.hasExtra(TASK_LIMIT)) {
            int taskLimit = intent.getIntExtra(TASK_LIMIT, 0);
            Integer count = taskCounts.get(intent.getAction());
            // Example: with a limit of 2 and two unhandled intents for one action, the count is 2
            // and 2 >= 2, so a third is replaced. A null count means the action has never started,
            // so the limit is not reached.
            return count != null && count >= taskLimit;
        }

        return false;
    }

    private synchronized void recordTaskStart(Intent intent) {
        if (intent == null) {
            return;
        }

        String key = intent.getAction();

        Integer currentActionCount = taskCounts.get(key);
        if (currentActionCount == null) {
            currentActionCount = 0;
        }
        Integer newCount = currentActionCount + 1;

        taskCounts.put(key, newCount);
    }

    private synchronized void recordTaskEnd(Intent intent) {
        if (intent == null) {
            return;
        }

        String key = intent.getAction();

        if (TextUtils.isEmpty(key)) {
            return;
        }

        Integer currentActionCount = taskCounts.get(key);
        Preconditions.checkState(DebugFlags.ENABLED && currentActionCount != null && currentActionCount > 0,
                "Count is invalid for: " + key);

        Integer newCount = currentActionCount - 1;

        taskCounts.put(key, newCount);
    }
}
