package com.ralrotra.network.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * onSubscribe and onComplete do nothing; subclasses supply the rest of Observer.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public BaseObserver() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

}
