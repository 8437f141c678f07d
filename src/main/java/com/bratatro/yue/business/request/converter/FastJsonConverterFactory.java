package com.bratatro.yue.business.request.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request and response bodies with fastjson, through the envelope-aware converters.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    static {
        // The models are Kotlin classes built as Java beans (@JSONCreator no-arg constructors, setters).
        // fastjson 1.2.x would read them through Kotlin's constructor metadata, which fails on them, so
        // it is told, as when Kotlin is absent, to treat every class as a Java bean.
        try {
            java.lang.reflect.Field metadata = TypeUtils.class.getDeclaredField("kotlin_metadata");
            java.lang.reflect.Field error = TypeUtils.class.getDeclaredField("kotlin_metadata_error");
            metadata.setAccessible(true);
            error.setAccessible(true);
            metadata.set(null, null);
            error.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseBodyConverter<>(type, ParserConfig.getGlobalInstance(), JSON.DEFAULT_PARSER_FEATURE);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestBodyConverter<>(SerializeConfig.getGlobalInstance());
    }
}
