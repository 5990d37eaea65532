/*
 * Adapts an RxJava Observer to three callbacks: data goes to onSuccess, failures are normalised to
 * ApiException, and finished reports the end. The done flag ensures that whichever of onError or
 * onComplete arrives first is the only one that reports.
 */
package com.torroria.rxpanda.observer;

import com.torroria.rxpanda.exception.ApiException;
import com.torroria.rxpanda.exception.NoDataException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Delivers a request's data to onSuccess, its failure as an ApiException to onError(ApiException), and then calls
 * finished(success) once.
 */
public abstract class ApiObserver<T> implements Observer<T> {
    private boolean done;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Each emitted item goes straight to onSuccess.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            return;
        }
        done = true;
        // NoDataException counts as a success with null data.
        if (e instanceof NoDataException) {
            onSuccess(null);
            finished(true);
            return;
        }
        ApiException apiException;
        if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else if (e.getCause() instanceof ApiException) {
            apiException = (ApiException) e.getCause();
        } else {
            // When the message is null, toString() still supplies the exception class name as
            // text.
            apiException = new ApiException(-1, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        onError(apiException);
        finished(false);
    }

    @Override
    public void onComplete() {
        if (!done) {
            done = true;
            finished(true);
        }
    }

    protected abstract void onSuccess(T data);

    /**
     * The default does nothing, and subclasses override it to react to failures.
     */
    public void onError(ApiException e) {
    }

    protected void finished(boolean success) {
    }
}
