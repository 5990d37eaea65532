/*
 * Plugs into Retrofit as a converter factory that claims every response type. Each body is read
 * fully as text and parsed into GlobalConfig's envelope class, parameterised with the requested
 * type, then unwrapped. When no envelope class is set, the text is parsed straight into the
 * requested type. Failures surface as IOException, ApiException or NoDataException, which
 * ApiObserver maps onto its callbacks.
 */
package com.torroria.rxpanda.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.torroria.rxpanda.config.GlobalConfig;
import com.torroria.rxpanda.entity.IApiData;
import com.torroria.rxpanda.exception.ApiException;
import com.torroria.rxpanda.exception.NoDataException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads each response as the configured envelope class and hands on its data; a failed code throws
 * ApiException(code, msg), a success without data throws NoDataException.
 */
public final class ApiDataConverterFactory extends Converter.Factory {
    private final GlobalConfig config;
    private final Gson gson;

    public ApiDataConverterFactory(GlobalConfig config, Gson gson) {
        this.config = config;
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This never returns null, so response types that reach this factory are never offered to
        // factories added after it.
        return body -> convert(body, type);
    }

    private Object convert(ResponseBody body, Type type) throws IOException {
        try {
            String json = body.string();
            Class<? extends IApiData> clazz = config.getApiDataClazz();
            if (clazz == null) {
                return gson.fromJson(json, type);
            }
            IApiData<?> data;
            try {
                // For an envelope Resp<T> and a requested List<Item>, this parses into
                // Resp<List<Item>>, so getData() returns the typed list.
                data = gson.fromJson(json, TypeToken.getParameterized(clazz, type).getType());
            } catch (JsonParseException e) {
                // Wrapping keeps malformed JSON on the IOException path that convert() declares.
                throw new IOException("bad response: " + e.getMessage(), e);
            }
            if (data == null) {
                throw new IOException("empty response");
            }
            if (!data.isSuccess()) {
                // sneaky() itself throws; the outer throw only tells the compiler that this line
                // ends the method.
                throw ApiDataConverterFactory.<RuntimeException>sneaky(new ApiException(data.getCode(), data.getMsg()));
            }
            Object result = data.getData();
            if (result == null) {
                // A success code with null data becomes this marker, because an Observable cannot
                // emit null.
                throw new NoDataException();
            }
            return result;
        } finally {
            // Closing in finally releases the body on every path, including the throwing ones.
            body.close();
        }
    }

    // Throws the checked ApiException through Converter.convert, which declares only IOException.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
