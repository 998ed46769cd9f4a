package com.ralrotra.network.retrofit;

import io.reactivex.ab;
import io.reactivex.disposables.Disposable;

/**
 * onSubscribe and onComplete do nothing; subclasses supply the rest of ab.
 */
public abstract class BaseObserver<T> implements ab<T> {

    public BaseObserver() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

}
