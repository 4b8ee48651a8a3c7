/*
 * Reads and writes the private SharedPreferences file named haihuilai, and defines the key names
 * and role values stored there. The constructor fetches the preferences and one Editor that every
 * save and delete reuses. Each write commits synchronously and returns whether it succeeded.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class SharePrefenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private final String SP_NAME = "haihuilai";
	/**是否第一次进入App*/
	public static final String FIRST_IN = "first_in";
	/**用户状态*/
	public static final String USER_STATES = "user_states";
	/** 用户选择的身份类型*/
	public static final String CHECK_STATES ="check_status";
	/**车队供应商*/
	public static final String PEOPLE_FLEET  = "CompanySupplier";
	/**司机供应商*/
	public static final String PEOPLE_GUIDE = "DriverSupplier";

	public SharePrefenceUtil(Context context) {
		this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A single editor is kept; each commit writes only the edits made since the last one.
		this.editor = sp.edit();
	}
	/**
	 * 保存一个值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean save(final String key, final boolean value) {
		editor.putBoolean(key, value);
		return editor.commit();
	}

    /**
     * 保存一个值
     * 
     * @param key
     * @param value
     * @return
     */
    public boolean save(final String key, final int value) {
        editor.putInt(key, value);
        return editor.commit();
    }

	/**
	 * 保存一个值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean save(final String key, final String value) {
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 查找指定键的字符串值，找不到时返回null
	 * 
	 * @param key
	 * @return
	 */
	public String read(final String key) {
		// Returns null for a missing key, but after delete the key holds "" rather than null.
		return sp.getString(key, null);
	}

	/**
	 * 读取指定键的布尔值，找不到时返回false
	 * 
	 * @return
	 */
	public boolean readBoolean(final String key) {
		return sp.getBoolean(key, false);
	}

	/**
	 * 清空某个键的值
	 */
	public boolean delete(final String key) {
		// Writes an empty string instead of removing the key, so the key stays present and read
		// returns "".
		editor.putString(key, "");
		return editor.commit();
	}

	/**
	 * 第一次进入该软件
	 * 
	 * @return
	 */
	public boolean isFirstIn() {
		// Defaults to true, so it stays true until something saves FIRST_IN as a boolean false.
		return sp.getBoolean(FIRST_IN, true);
	}
}
