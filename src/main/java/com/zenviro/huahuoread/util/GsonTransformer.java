/*
 * Builds an RxJava mapping function that unwraps a response envelope: the raw bytes are decoded
 * with the platform default charset, parsed as RequestResultEntity, and only when its code is 0 is
 * the data field parsed again into typeOfT; any other code maps to null.
 */
package com.zenviro.huahuoread.util;

import com.google.gson.Gson;
import com.kymjs.rxvolley.rx.Result;
import com.zenviro.huahuoread.domain.entities.RequestResultEntity;

import java.lang.reflect.Type;

import rx.functions.Func1;

/**
 * 数据转换类
 */
public class GsonTransformer<T> {
    public Func1 getGsonTransformerFunc(final Type typeOfT) {
        return new Func1<Result, T>() {
            @Override
            public T call(Result result) {
                String resultJson = new String(result.data);
                RequestResultEntity requestResultEntity = new Gson().fromJson(resultJson, RequestResultEntity.class);
                if (requestResultEntity.getCode() == 0) {
                    return new Gson().fromJson(requestResultEntity.getData(), typeOfT);
                }
                return null;
            }
        };
    }
}
