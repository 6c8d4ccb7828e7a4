/*
 * Single-argument boolean test that may throw any checked exception.
 */
package app.functional;

public interface ThrowingPredicate<T> {
  boolean test(T t) throws Exception;
}
