/*
 * Callback that delivers a map of string keys to integer counts.
 */
package com.zenviro.huahuoread.manager;

import java.util.HashMap;

public interface OnCartCount {
    /**
     * MainActivity向Fragment回调接口
     */
    void onCount(HashMap<String, Integer> _cartCountReaturn);
}
