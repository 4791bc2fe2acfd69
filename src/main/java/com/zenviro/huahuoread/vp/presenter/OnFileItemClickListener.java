/*
 * Callback that receives the position of a clicked file item.
 */
package com.zenviro.huahuoread.vp.presenter;

public interface OnFileItemClickListener {
    void click(int position);
}
