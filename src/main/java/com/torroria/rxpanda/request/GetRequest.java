/*
 * Runs one blocking OkHttp GET through the shared RxPanda client inside an Observable on the io
 * scheduler. The body text is delivered to an ApiObserver on the main thread. Retrofit and its
 * converter are not involved, so no envelope is unwrapped.
 */
package com.torroria.rxpanda.request;

import com.torroria.rxpanda.RxPanda;
import com.torroria.rxpanda.observer.ApiObserver;
import com.torroria.rxpanda.transformer.RxScheduler;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain GET of an absolute URL; the response body text is the data.
 */
public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public <T> void request(ApiObserver<T> observer) {
        Observable<String> call = Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = RxPanda.client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, which ApiObserver reports with code
                    // -1 and this message.
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                // try-with-resources closes the response after the body is read, and a missing
                // body yields an empty string; whatever T the caller chooses, the emitted value is
                // this String.
                return response.body() == null ? "" : response.body().string();
            }
        });
        ((Observable<T>) (Observable<?>) call).compose(RxScheduler.sync()).subscribe(observer);
    }
}
