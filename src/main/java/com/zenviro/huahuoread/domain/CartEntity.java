/*
 * Serializable bean for one shopping-cart line: goods identity and title, unit price, quantity,
 * stock, image, storage path, specification text, a list of PriceRangeEntity tiers and two
 * selection flags. Callers only read and write its state through the paired getters and setters,
 * and no method here computes anything, so totals and tier lookups must be worked out by the code
 * that uses it.
 */
package com.zenviro.huahuoread.domain;

import java.io.Serializable;
import java.util.List;

public class CartEntity implements Serializable{
	private String goodsId;
	private String goodsTitle;
	/**
	 * Boxed Double stays null until set, so arithmetic that unboxes it throws NullPointerException
	 * on a fresh object.
	 */
	private Double price;
	private Integer count;
	private Integer makeTime;
	private Integer expressType;
	/**
	 * Boxed Boolean, so it can be true, false or null when never set.
	 */
	private Boolean state;
	private Integer editQuantity;
	/**
	 * Only this boxed field has an initializer, so getStockCount returns 0 rather than null when
	 * nothing set it.
	 */
	private Integer stockCount = 0;
	private String img;
	private String storagePath;
	private String specificationList;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getPriceList.
	 */
	private List<PriceRangeEntity> priceList;
	/**
	 * Bean accessors expose this as property "checked" (isChecked/setChecked), while field-based
	 * serializers such as Gson use the field name isChecked.
	 */
	private boolean isChecked;
	private boolean isCollection;


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public Integer getStockCount() {
		return stockCount;
	}

	public void setStockCount(Integer stockCount) {
		this.stockCount = stockCount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getMakeTime() {
		return makeTime;
	}
	public void setMakeTime(Integer makeTime) {
		this.makeTime = makeTime;
	}

	public Integer getExpressType() {
		return expressType;
	}
	public void setExpressType(Integer expressType) {
		this.expressType = expressType;
	}

	public Boolean getState() {
		return state;
	}
	public void setState(Boolean state) {
		this.state = state;
	}

	public Integer getEditQuantity() {
		return editQuantity;
	}

	public void setEditQuantity(Integer editQuantity) {
		this.editQuantity = editQuantity;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getSpecificationList() {
		return specificationList;
	}

	public void setSpecificationList(String specificationList) {
		this.specificationList = specificationList;
	}

	public List<PriceRangeEntity> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<PriceRangeEntity> priceList) {
		this.priceList = priceList;
	}

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean collection) {
		isCollection = collection;
	}
}
