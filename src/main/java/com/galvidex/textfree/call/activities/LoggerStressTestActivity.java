/*
 * Runs a concurrency test of Logger2 from four numeric text fields, which onCreate prefills with
 * 100 rounds, 5 threads, 150 calls and a 4000 ms pause. Each click on the start button takes the
 * next session number from a static counter and calls runStressTest, which parses the fields and
 * starts one coordinating thread. In each round that thread starts the given number of logging
 * threads, logs a round-completed marker and sleeps for the pause. No logging thread is joined, so
 * one round's threads can still be writing while the next round starts.
 */
package com.galvidex.textfree.call.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.resources.Layouts;
import app.resources.ResourceIds;

import logging.Logger2;

/**
 * Activity that starts a test to check that logger works correctly on concurrency.
 */
public class LoggerStressTestActivity extends Activity {

    /**
     * Static, so session numbers keep rising across instances of this activity in the same
     * process. Each click uses the current value before incrementing it, so the first session is
     * 0.
     */
    private static int sessionCounter = 0;

    private EditText roundsInput;
    private EditText threadsInput;
    private EditText loggerCallsInput;
    private EditText timeoutInput;

    private void runStressTest(int session) {
        // The fields are parsed when the button is clicked, so an empty or non-numeric field
        // ends the test before any thread starts.
        final int rounds;
        final int threads;
        final int loggerCalls;
        final long timeout;
        try {
            rounds = Integer.parseInt(roundsInput.getText().toString());
            threads = Integer.parseInt(threadsInput.getText().toString());
            loggerCalls = Integer.parseInt(loggerCallsInput.getText().toString());
            timeout = Long.parseLong(timeoutInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        // The coordinating work runs off the UI thread, so the sleeps between rounds do not block
        // the screen.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                for (int i = 0; i < rounds; i++) {
                    for (int j = 0; j < threads; j++) {
                        // Copies of the loop indices are needed because the inner Runnable can
                        // only capture effectively final locals.
                        final int round = i;
                        final int thread = j;
                        Thread logsThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Each call writes two identical lines. With the defaults, one
                                // round writes 5 threads × 150 calls × 2 = 1500 lines, and 100
                                // rounds write 150000 lines per session.
                                for (int z = 0; z < loggerCalls; z++) {
                                    Logger2.e("Test session " + session + "." + round + ", thread " + thread
                                            + ", execution " + z);
                                    Logger2.e("Test session " + session + "." + round + ", thread " + thread
                                            + ", execution " + z);
                                }
                            }
                        });
                        logsThread.start();
                    }
                    try {
                        Logger2.e("------- Test session " + session + "." + i + " completed -------");
                        // Thread.sleep takes milliseconds. An interrupt only prints the stack
                        // trace, and the loop goes on with the next round.
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.stress_test_layout);
        View startTestButton = findViewById(ResourceIds.btn_start_logger_stress_test);
        startTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runStressTest(sessionCounter++);
            }
        });
        roundsInput = (EditText) findViewById(ResourceIds.et_rounds);
        roundsInput.setText(String.valueOf(100));
        threadsInput = (EditText) findViewById(ResourceIds.et_threads);
        threadsInput.setText(String.valueOf(5));
        loggerCallsInput = (EditText) findViewById(ResourceIds.et_logger_calls);
        loggerCallsInput.setText(String.valueOf(150));
        timeoutInput = (EditText) findViewById(ResourceIds.et_timeout);
        timeoutInput.setText(String.valueOf(4000L));
    }
}
