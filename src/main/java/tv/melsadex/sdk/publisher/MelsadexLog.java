/*
 * Lets callers set SDK log verbosity through public levels that map one to one onto the internal
 * Logger levels. Each level also carries a rank from 1 for verbose to 6 for none.
 */
package tv.melsadex.sdk.publisher;

import tv.melsadex.log.Logger;

public class MelsadexLog {

    public enum LogLevel {
        verbose(1),
        debug(2),
        info(3),
        warning(4),
        error(5),
        none(6);

        /**
         * Rank of the level, for example debug is 2 and error is 5; setLogLevel matches on the
         * constant, not on this number.
         */
        private int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Set the log level to show log messages
     * @param logLevel min log to show in logs
     */
    public static void setLogLevel(LogLevel logLevel) {
        // A null logLevel throws a NullPointerException here, since switching on an enum reads its
        // ordinal.
        switch (logLevel) {
            case verbose:
                Logger.setLevel(Logger.Level.verbose);
                break;
            case debug:
                Logger.setLevel(Logger.Level.debug);
                break;
            case info:
                Logger.setLevel(Logger.Level.info);
                break;
            case warning:
                Logger.setLevel(Logger.Level.warning);
                break;
            case error:
                Logger.setLevel(Logger.Level.error);
                break;
            case none:
                Logger.setLevel(Logger.Level.none);
                break;
        }
    }

}
