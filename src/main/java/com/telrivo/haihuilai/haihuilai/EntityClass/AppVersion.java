/*
 * Holds the fields of an app-update check through plain accessors: an update flag, an optional
 * file size, version text, a description, an enforce flag and a download link.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 查询app版本更新
 */

public class AppVersion {
	/**
	 * update : false
	 * file_size : null
	 * version_code : null
	 * info : null
	 * enforece : null
	 * download_url : null
	 */

	private boolean update;
	/**
	 * A boxed Long, so it can stay null when no size is given, unlike the primitive flags, which
	 * default to false.
	 */
	private Long file_size;
	private String version_code;
	private String info;
	/**
	 * A primitive boolean, so a missing value reads as false.
	 */
	private boolean enforece;
	private String download_url;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public Long getFile_size() {
		return file_size;
	}

	public void setFile_size(Long file_size) {
		this.file_size = file_size;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isEnforece() {
		return enforece;
	}

	public void setEnforece(boolean enforece) {
		this.enforece = enforece;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
}
