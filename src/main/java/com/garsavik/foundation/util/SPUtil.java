/*
 * Stores and reads single values in the private SharedPreferences file sp_data, picking the typed
 * put or get by the simple class name of the value or default. Only String, Integer, Boolean,
 * Float and Long are accepted; any other type throws IllegalArgumentException, and a null value or
 * default fails at getClass.
 */
package com.garsavik.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 工具类
 */

public class SPUtil {
	private static final String FILE_NAME = "sp_data";

	/**
	 * 存储数据
	 */
	public static void setParam(Context context, String key, Object object) {

		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		} else {
			throw new IllegalArgumentException("sp param exception");
		}
		// commit writes synchronously on the calling thread; its success flag is ignored.
		editor.commit();
	}

	/**
	 * 获取存储数据
	 */
	public static Object getParam(Context context, String key,
			Object defaultObject) {
		// The default's type picks the getter, so reading a key stored as another type makes
		// SharedPreferences throw ClassCastException.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			throw new IllegalArgumentException("sp param exception");
		}
	}
}
