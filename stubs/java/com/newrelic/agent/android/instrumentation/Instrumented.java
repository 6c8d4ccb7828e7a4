// Stand-in for the New Relic Android agent, a monitoring service that may not be reached here: nothing is sent
// anywhere. Written from the app's callers (code the agent's build plugin adds): traces are kept in memory and
// instrumented calls run as they are.
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class the agent has instrumented. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
