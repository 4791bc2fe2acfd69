package org;

/**
 * 阅读器共用的数据
 */
public class Constant {
	/** 当前打开书籍的类型（导入的本地书籍为 "Local"） */
	public static String type = "";
}
