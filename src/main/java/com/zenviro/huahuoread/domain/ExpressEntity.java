/*
 * Plain bean for delivery details: carrier, tracking number, phone, a selection value, school
 * address, combined name and phone, and a radio-button flag. Unlike CartEntity it does not
 * implement Serializable. Its underscored field names carry over into the accessor names, such as
 * getExpress_firm, and field-based JSON mapping such as Gson would use the same names as keys.
 */
package com.zenviro.huahuoread.domain;

public class ExpressEntity {
	private String express_firm;
	private String express_odd;
	private String express_phone;
	private String express_select;
	private String express_address_school;
	private String express_name_phone;
	/**
	 * Primitive flag, so it is false until setExpress_radiobut(true) is called.
	 */
	private boolean express_radiobut;


	public String getExpress_firm() {
		return express_firm;
	}

	public void setExpress_firm(String express_firm) {
		this.express_firm = express_firm;
	}

	public String getExpress_odd() {
		return express_odd;
	}

	public void setExpress_odd(String express_odd) {
		this.express_odd = express_odd;
	}

	public String getExpress_phone() {
		return express_phone;
	}

	public void setExpress_phone(String express_phone) {
		this.express_phone = express_phone;
	}

	public String getExpress_select() {
		return express_select;
	}

	public void setExpress_select(String express_select) {
		this.express_select = express_select;
	}
	public String getExpress_address_school() {
		return express_address_school;
	}

	public void setExpress_address_school(String express_address_school) {
		this.express_address_school = express_address_school;
	}

	public String getExpress_name_phone() {
		return express_name_phone;
	}

	public void setExpress_name_phone(String express_name_phone) {
		this.express_name_phone = express_name_phone;
	}

	public boolean isExpress_radiobut() {
		return express_radiobut;
	}

	public void setExpress_radiobut(boolean express_radiobut) {
		this.express_radiobut = express_radiobut;
	}
}
