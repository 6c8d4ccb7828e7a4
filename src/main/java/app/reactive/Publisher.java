/*
 * Single-method source that subscribes a CompletableObserver; unlike ObservableSource it is not
 * generic.
 */
package app.reactive;

public interface Publisher {

    void subscribe(CompletableObserver observer);

}
