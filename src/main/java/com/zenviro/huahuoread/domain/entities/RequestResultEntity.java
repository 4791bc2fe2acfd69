package com.zenviro.huahuoread.domain.entities;

/**
 * 接口返回外层：code 及 data（data 为 JSON 文本）
 */
public class RequestResultEntity {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
