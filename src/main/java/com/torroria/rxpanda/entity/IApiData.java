package com.torroria.rxpanda.entity;

/**
 * The envelope every API response comes in.
 */
public interface IApiData<T> {
    long getCode();

    String getMsg();

    T getData();

    /**
     * Decides whether getData() is handed on or getCode() and getMsg() become an ApiException.
     */
    boolean isSuccess();
}
