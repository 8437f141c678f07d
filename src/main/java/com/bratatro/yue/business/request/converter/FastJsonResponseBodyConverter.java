/*
 * Retrofit converter that reads the body as text and first parses it as the Result envelope. A
 * failed code becomes a CodeErrorException; otherwise it returns the Result itself or parses the
 * data field into the target type. If the text cannot be read as an envelope, the whole body is
 * parsed into the target type, and the body is closed on every path.
 */
package com.bratatro.yue.business.request.converter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.bratatro.yue.business.request.Result;
import com.github.carecluse.superutil.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Feature[] EMPTY_SERIALIZER_FEATURES = new Feature[0];

    private Type mType;
    private ParserConfig config;
    private int featureValues;
    private Feature[] features;

    FastJsonResponseBodyConverter(Type mType, ParserConfig config, int featureValues, Feature... features) {
        this.mType = mType;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        try {
            // 返回结果是否是用统一的Code和Data包装的
            Result result = JSON.parseObject(response, Result.class);
            // Throwing a JSONException on a null parse sends control to the outer catch, which
            // parses the raw text as the target type.
            if (result == null) {
                throw new JSONException("");
            }
            if (!result.isSuccess()) {
                throw new CodeErrorException(result);
            }
            if (mType == Result.class) {
                return (T) result;
            } else {
                String data = JsonUtils.parseObject(response).getString("data");
                // An empty or missing data field is reported as code 399 instead of returning
                // null.
                if (TextUtils.isEmpty(data)) {
                    throw new CodeErrorException(Result.FUTILITY_DATA_ERROR);
                }
                try {
                    return JSON.parseObject(data, mType, config, featureValues,
                            features != null ? features : EMPTY_SERIALIZER_FEATURES);
                } catch (JSONException e) {
                    // The rethrow lands in the outer catch, which retries by parsing the whole
                    // response as the target type.
                    throw e;
                }
            }
        } catch (JSONException e) {
            // 返回结果不是处理的Result类型
            return JSON.parseObject(response, mType, config, featureValues,
                    features != null ? features : EMPTY_SERIALIZER_FEATURES);
        } finally {
            value.close();
        }
    }
}
