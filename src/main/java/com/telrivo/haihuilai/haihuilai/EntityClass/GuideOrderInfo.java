/*
 * Holds trip order summary totals as strings together with a list of GuideOrder entries. The
 * totals and the list are set separately, so nothing here checks that count matches the list size.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 行程安排 未进行 中 已完成
 */

public class GuideOrderInfo {

	/**
	 * amount : 0
	 * locale_amount : 0
	 * count : 1
	 * total_rmb : 61000
	 * total_original_currency : 35350
	 */

	private String amount;
	private String locale_amount;
	private String count;
	/**
	 * The totals are strings (the sample gives 61000 and 35350), so they must be parsed before any
	 * comparison or sum.
	 */
	private String total_rmb;
	private String total_original_currency;

	/**
	 * Returned as stored, and null until set.
	 */
	private List<GuideOrder> list;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLocale_amount() {
		return locale_amount;
	}

	public void setLocale_amount(String locale_amount) {
		this.locale_amount = locale_amount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal_rmb() {
		return total_rmb;
	}

	public void setTotal_rmb(String total_rmb) {
		this.total_rmb = total_rmb;
	}

	public String getTotal_original_currency() {
		return total_original_currency;
	}

	public void setTotal_original_currency(String total_original_currency) {
		this.total_original_currency = total_original_currency;
	}

	public List<GuideOrder> getList() {
		return list;
	}

	public void setList(List<GuideOrder> list) {
		this.list = list;
	}
}
