/*
 * Sends analytics events through MobclickAgent with the application context, either bare or with
 * one attribute whose key is the event name and whose value is the label.
 */
package com.garsavik.foundation.util;

import com.garsavik.foundation.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengTjUtil {

	/**
	 * 友盟统计，不带参数
	 */
	public static void tongji(String event) {
		MobclickAgent.onEvent(BaseApplication.getContext(), event);
	}

	/**
	 * 友盟统计，带参数
	 */
	public static void tongji(String event, String label) {
		Map<String, String> map = new HashMap<>();
		map.put(event, label);
		MobclickAgent.onEvent(BaseApplication.getContext(), event, map);
	}
}
