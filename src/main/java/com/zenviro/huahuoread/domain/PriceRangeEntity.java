package com.zenviro.huahuoread.domain;

import java.io.Serializable;

/**
 * 商品价格区间（CartEntity.priceList的元素）
 */
public class PriceRangeEntity implements Serializable {
}
