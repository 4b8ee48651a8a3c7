/*
 * Pairs a has_unupload flag with a desc string giving the reason, such as the sample's
 * expired-photo text. Both have plain accessors.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class HasUnUpload {
	/**
	 * has_unupload : true
	 * desc : 照片过期
	 */

	private boolean has_unupload;
	private String desc;

	public boolean isHas_unupload() {
		return has_unupload;
	}

	public void setHas_unupload( boolean has_unupload ) {
		this.has_unupload = has_unupload;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc( String desc ) {
		this.desc = desc;
	}
}
