/*
 * Receives each result and any error; completion is not reported through it.
 */
package com.belrevex.overseas.sdk.service.base;

public interface ObserverOnNextAndErrorListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}
