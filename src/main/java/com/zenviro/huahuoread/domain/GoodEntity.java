package com.zenviro.huahuoread.domain;

import java.io.Serializable;

/**
 * 商品（Constant.categoryGoodEntityList的元素）
 */
public class GoodEntity implements Serializable {
}
