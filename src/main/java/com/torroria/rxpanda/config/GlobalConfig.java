/*
 * Carries the base URL, success code, envelope class and global headers that RxPanda and the
 * converter read. Setters return this so they chain after RxPanda.init(). Header access is
 * synchronized on the map and readers get copies, so one thread can change headers while another
 * is sending.
 */
package com.torroria.rxpanda.config;

import com.torroria.rxpanda.entity.IApiData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings shared by every request. Headers are read at request time, so later changes apply to later calls.
 */
public class GlobalConfig {
    private String baseUrl;
    private long apiSuccessCode;
    private Class<? extends IApiData> apiDataClazz;
    /**
     * LinkedHashMap keeps headers in the order they were first added.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public GlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public GlobalConfig apiSuccessCode(long code) {
        this.apiSuccessCode = code;
        return this;
    }

    public GlobalConfig apiDataClazz(Class<? extends IApiData> clazz) {
        this.apiDataClazz = clazz;
        return this;
    }

    /** A null value removes the header. */
    public GlobalConfig addGlobalHeader(String name, String value) {
        synchronized (headers) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
        }
        return this;
    }

    public Map<String, String> getGlobalHeaders() {
        synchronized (headers) {
            // Returns a copy, so the caller can iterate it while other threads change the headers.
            return new LinkedHashMap<>(headers);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getApiSuccessCode() {
        return apiSuccessCode;
    }

    public Class<? extends IApiData> getApiDataClazz() {
        return apiDataClazz;
    }
}
