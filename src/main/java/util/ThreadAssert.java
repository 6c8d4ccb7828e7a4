/*
 * Thread assertions routed through Assertions.check.
 */
package util;

import android.os.Looper;

import debug.Assertions;
import config.BuildConfig;

/**
 * Collection of thread-safety assertions
 */
public class ThreadAssert {

    public static void assertMainThread(){
        // The condition holds only in a debug build when the calling thread's looper is the main
        // looper.
        Assertions.check( BuildConfig.DEBUG && Looper.myLooper() == Looper.getMainLooper(), "This code should run on UI Thread");
    }

    public static void fail(String errorMessage){
        Assertions.check(false, errorMessage );
    }

}
