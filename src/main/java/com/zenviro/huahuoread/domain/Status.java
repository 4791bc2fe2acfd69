package com.zenviro.huahuoread.domain;

public enum Status {

	/**
	 * 新建 确定 已打包 已发货 异常 完成
	 */
	New, Confirm, Packaged, Shipped, Exception, Completed,
	
	/**
	 * 已取消
	 */
	Canceled,
	
	/**
	 * 已关闭
	 */
	Closed,
	
	/**
	 * 系统关闭
	 */
	ClosedSystem

}
