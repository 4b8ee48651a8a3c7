/*
 * Wraps one boolean, add_true, which must be given to the constructor and can be changed later
 * through its setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 查询企业银行账户信息
 */

public class AddBank {
	/**
	 * add_true : true
	 */

	private boolean add_true;

	public AddBank(boolean add_true) {
		this.add_true = add_true;
	}

	public boolean isAdd_true() {
		return add_true;
	}

	public void setAdd_true(boolean add_true) {
		this.add_true = add_true;
	}
}
