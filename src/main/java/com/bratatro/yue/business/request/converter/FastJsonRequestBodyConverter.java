/*
 * Retrofit converter that serializes an outgoing request object to JSON bytes with fastjson and
 * wraps them as a UTF-8 application/json body. The optional config and feature list given to the
 * constructor decide which toJSONBytes overload convert calls.
 */
package com.bratatro.yue.business.request.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    @SuppressWarnings("deprecation")
    public RequestBody convert(T value) throws IOException {
        byte[] bytes;
        // Each branch calls the overload that takes only the settings that are non-null, so a
        // missing config or feature list leaves fastjson's own defaults in effect.
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value, serializeConfig);
            }

        } else {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value);
            }
        }
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
