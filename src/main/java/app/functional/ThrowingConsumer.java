/*
 * Value consumer whose accept may throw any checked exception.
 */
package app.functional;

public interface ThrowingConsumer<T> {
  void accept(T value) throws Exception;
}
