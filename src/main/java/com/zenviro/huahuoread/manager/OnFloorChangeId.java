/*
 * Single-method callback that passes one integer id to its implementer.
 */
package com.zenviro.huahuoread.manager;

/**
 * 首页楼层查看更多按钮跳转具体分类页面
 */

public interface OnFloorChangeId {
    void onChangeFloor(int id);
}
