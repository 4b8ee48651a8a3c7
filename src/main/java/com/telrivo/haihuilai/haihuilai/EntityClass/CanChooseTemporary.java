/*
 * Carries a single can_driver flag, which reads false until it is set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class CanChooseTemporary {
	/**
	 * can_driver : true
	 */

	private boolean can_driver;

	public boolean isCan_driver() {
		return can_driver;
	}

	public void setCan_driver(boolean can_driver) {
		this.can_driver = can_driver;
	}
}
