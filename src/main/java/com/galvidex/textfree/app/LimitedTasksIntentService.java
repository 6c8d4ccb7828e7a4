package com.galvidex.textfree.app;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.Assert;
import debug.Assertions;
import core.BuildFlags;

/**
 * This limits how many intents with the same action may be queued at once. The limit comes from
 * the "task_limit" extra.
 */
public class LimitedTasksIntentService extends IntentService
{
    private Map<String, Integer> actionCounts = new ConcurrentHashMap<String, Integer>();

    public LimitedTasksIntentService(final String name)
    {
        super(name);
    }

    @Override
    public void onStart(final Intent intent, final int startId)
    {
        Assertions.assertTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(intent.getAction()), "Action is not allowed to be empty or null");

        if (isLimitReached(intent))
        {
            //Limit is reached, just start with an empty intent
            super.onStart(new Intent(""), startId);
        }
        else
        {
            //First increment count
            incrementCount(intent);

            //Invoke super start method (for execution)
            super.onStart(intent, startId);
        }
    }

    @Override
    public void onHandleIntent(final Intent intent)
    {
        //Always decrement (equivalent to finishing a task)
        decrementCount(intent);
    }

    /**
     * Checks to see if target number of given tasks are already running
     */
    private boolean isLimitReached(final Intent intent)
    {
        //If there is no limit defined no need to continue
        if (!intent.hasExtra("task_limit"))
        {
            return false;
        }

        final int limit = intent.getIntExtra("task_limit", 0);

        final Integer count = actionCounts.get(intent.getAction());

        // With limit 2 and count 2, the limit is reached. With no count recorded, it is never
        // reached, even at limit 0.
        return null != count && count >= limit;
    }

    /**
     * Increments target counter
     */
    private synchronized void incrementCount(final Intent intent)
    {
        final String action = intent.getAction();
        Integer count = actionCounts.get(action);

        if (null == count)
        {
            count = 0;
        }

        count++;

        actionCounts.put(action, count);
    }

    /**
     * Decrements target counter
     */
    private synchronized void decrementCount(final Intent intent)
    {
        final String action = intent.getAction();

        if (TextUtils.isEmpty(action))
        {
            return;
        }

        Integer count = actionCounts.get(action);

        Assert.assertTrue(BuildFlags.DEBUG && null != count && count > 0, "Count is invalid for: " + action);

        count--;

        actionCounts.put(action, count);
    }
}
