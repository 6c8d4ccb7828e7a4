/*
 * Empty generic abstract base class with no members; subclasses carry any behavior.
 */
package app.reactive;

public abstract class ReactiveBase<T> {
}
