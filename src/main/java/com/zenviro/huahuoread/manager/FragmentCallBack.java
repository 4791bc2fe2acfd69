/*
 * Lets a fragment pass an integer selection count back to its activity.
 */
package com.zenviro.huahuoread.manager;

public interface FragmentCallBack {
    /**
     * fragment对activity的回调接口
     */
    void OnCallBackCartCount(int selected);
}
