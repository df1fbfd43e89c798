/*
 * Retrofit converter factory that handles only responses declared as NoBodyEntity, turning them
 * into null without reading the body. It declines every other response type and all request-body
 * and string conversions by returning null, so Retrofit asks the next registered factory.
 */
package com.evrovan.ebauth.biz.network;

import com.evrovan.ebauth.biz.bean.NoBodyEntity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class NoBodyConverterFactory extends Converter.Factory {

    public static NoBodyConverterFactory create() {
        return new NoBodyConverterFactory();
    }

    private NoBodyConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type match is exact, so a subclass or generic wrapper of NoBodyEntity is left to
        // later factories.
        if (NoBodyEntity.class.equals(type)) {
            return new Converter<ResponseBody, NoBodyEntity>() {
                @Override
                public NoBodyEntity convert(ResponseBody value) throws IOException {
                    return null;
                }
            };
        }
        return null;
    }
    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
