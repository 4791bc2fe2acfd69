/*
 * Callback that receives a single long value on update.
 */
package com.zenviro.huahuoread.vp.presenter;

public interface OnUpdateDataListener {
    void update(long value);
}
