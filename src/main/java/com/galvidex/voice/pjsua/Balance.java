/*
 * Pairs a balance's text form with its float value, holding each as given without converting
 * between them.
 */
package com.galvidex.voice.pjsua;

public final class Balance {

    static public final class Record {
        public String balanceString;
        public float balance;

        public Record(String balString, float bal) {
            balanceString = balString;
            balance = bal;
        }
    }

}
