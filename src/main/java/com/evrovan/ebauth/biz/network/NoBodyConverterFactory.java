package com.evrovan.ebauth.biz.network;

import com.evrovan.ebauth.biz.bean.NoBodyEntity;

import f.e0;
import f.g0;

import i.f_2;
import i.q;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class NoBodyConverterFactory extends f_2.a_2 {

    public static NoBodyConverterFactory create() {
        return new NoBodyConverterFactory();
    }

    private NoBodyConverterFactory() {
    }

    @Override
    public f_2<g0, ?> responseBodyConverter(Type type, Annotation[] annotations, q retrofit) {
        if (NoBodyEntity.class.equals(type)) {
            return new f_2<g0, NoBodyEntity>() {
                @Override
                public NoBodyEntity convert(g0 value) throws IOException {
                    return null;
                }
            };
        }
        return null;
    }
    @Override
    public f_2<?, e0> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, q retrofit) {
        return null;
    }
    @Override
    public f_2<?, String> stringConverter(Type type, Annotation[] annotations, q retrofit) {
        return null;
    }
}
