/*
 * Five named backpressure strategy constants with no fields or behavior of their own.
 */
package app.reactive;

public enum BackpressureStrategy {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST
}
