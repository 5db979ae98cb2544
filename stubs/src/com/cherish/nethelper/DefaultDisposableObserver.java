// Replacement for the nethelper library: an RxJava observer that hands each result to onSuccess and any error to onFailure.
package com.cherish.nethelper;

import io.reactivex.observers.DisposableObserver;

public abstract class DefaultDisposableObserver<T> extends DisposableObserver<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
