/*
 * Gives Retrofit one converter for every response type. It parses the body as a JSON object,
 * checks its numeric code, and either throws an ApiException or maps the whole object to the
 * requested type.
 */
package com.uf.basiclibrary.http.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.exception.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope {code, msg, data}: code 200 gives the typed model, any other code
 * fails the call with an ApiException carrying the server's message.
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final int SUCCESS = 200;

    private final Gson gson = new Gson();

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                JsonObject json = new JsonParser().parse(value.string()).getAsJsonObject();
                int code = json.get("code").getAsInt();
                if (code != SUCCESS) {
                    throw new ApiException(code, json.get("msg").getAsString());
                }
                // The full envelope is bound, not only its data part, so the target type must
                // itself hold the data, like a wrapper with a getData accessor.
                return gson.fromJson(json, type);
            }
        };
    }
}
