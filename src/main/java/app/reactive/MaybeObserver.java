/*
 * Callback contract taking a subscription, completion or error; it declares no callback that
 * receives a value of T.
 */
package app.reactive;

import io.reactivex.disposables.Disposable;

public interface MaybeObserver<T> {

    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
