/*
 * Callback contract for a completion-only source: subscription, error or completion, with no
 * callback for items.
 */
package app.reactive;

import io.reactivex.disposables.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onComplete();
}
