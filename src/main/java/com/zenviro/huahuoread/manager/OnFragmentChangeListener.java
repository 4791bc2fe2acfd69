/*
 * Two no-argument callbacks that an implementer reacts to, one per navigation request.
 */
package com.zenviro.huahuoread.manager;

public interface OnFragmentChangeListener {
    void onFragmentChange();

    void goFragmentShop();
}
