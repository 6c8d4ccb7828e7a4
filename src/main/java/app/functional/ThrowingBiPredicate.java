/*
 * Two-argument boolean test that may throw any checked exception.
 */
package app.functional;

public interface ThrowingBiPredicate<T1, T2> {
  boolean test(T1 t1, T2 t2) throws Exception;
}
