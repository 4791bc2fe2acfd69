/*
 * WebView from the X5 SDK that adds nothing beyond the two-argument constructor that layout
 * inflation needs.
 */
package com.zenviro.huahuoread.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 主页面使用的 X5 WebView
 */
public class X5WebView extends WebView {
	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
