package com.torroria.rxpanda.exception;

/**
 * Marks a successful response without data (RxJava cannot emit null); ApiObserver turns it into onSuccess(null).
 */
public class NoDataException extends RuntimeException {
    /**
     * Unchecked so the converter can throw it through Converter.convert.
     */
    public NoDataException() {
        super("success without data");
    }
}
