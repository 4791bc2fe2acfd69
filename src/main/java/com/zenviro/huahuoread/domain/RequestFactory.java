/*
 * Builds Rx observables for version checks. Each method packs its arguments into HttpParams, asks
 * RequestManager for a GET builder, takes the result stream, maps each response through
 * GsonTransformer into the target entity class and applies IOTransformer's schedulers. Callers
 * receive a typed Observable and subscribe to get the parsed NewApkResultEntity or
 * NewHtmlResultEntity.
 */
package com.zenviro.huahuoread.domain;

import com.kymjs.rxvolley.client.HttpParams;
import com.zenviro.huahuoread.domain.entities.NewApkResultEntity;
import com.zenviro.huahuoread.domain.entities.NewHtmlResultEntity;
import com.zenviro.huahuoread.util.GsonTransformer;
import com.zenviro.huahuoread.util.IOTransformer;

import rx.Observable;

/**
 * 请求工厂
 */
public class RequestFactory {

    /**
     * versions is sent as an int parameter alongside the osType and appType strings, e.g. the
     * Constant values "android" and "Emall".
     */
    public static Observable<NewApkResultEntity> getNewAppRequest(String osType,String appType,int versions) {
        HttpParams params = new HttpParams();
        params.put("osType", osType);
        params.put("appType", appType);
        params.put("versions", versions);
        return RequestManager.getRequestFromUrl(Constant.rootUrl+"/service/rest/emall.nologin.basis.basisService/collection/getNewApp",
                params).getResult()
                .map(new GsonTransformer<NewApkResultEntity>()
                        .getGsonTransformerFunc(NewApkResultEntity.class))
                .compose(IOTransformer.<NewApkResultEntity>applySchedulers());
    }

    /**
     * The URL here is a literal equal to Constant.getNewAppHtmlUrl, so it stays fixed even if
     * rootUrl changes.
     */
    public static Observable<NewHtmlResultEntity> getNewHtmlRequest(String version,String type) {
        HttpParams params = new HttpParams();
        params.put("version", version);
        params.put("appType",type);
        return RequestManager.getRequestFromUrl("http://www.bookshop.example/service/rest/emall.nologin.basis.basisService/collection/getNewAppHtml",
                params).getResult()
                .map(new GsonTransformer<NewHtmlResultEntity>()
                        .getGsonTransformerFunc(NewHtmlResultEntity.class))
                .compose(IOTransformer.<NewHtmlResultEntity>applySchedulers());
    }

}
