package org.brineno;

/**
 * js调java接口
 *
 */
public interface JsInterfaceCallback {
	/**
	 * 跳转书籍并关闭
	 * @param cataId
	 */
	public void openFree(String cataId);

	/**
	 * H5页面关闭回调
	 */
	public void colos();

	/**
	 * 获取参数
	 * @return
	 */
	public String getParams_2();

	/**
	 * 账户支付成功回调
	 */
	public void getIsFree();
	
	/**
	 * 游客点击账户购买按钮回调
	 */
	public void getNotFree();
}
