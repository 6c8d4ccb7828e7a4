/*
 * Callback contract for a stream of T, with onNext receiving each item and onError or onComplete
 * as the other signals.
 */
package app.reactive;

import io.reactivex.disposables.Disposable;

public interface Observer<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
