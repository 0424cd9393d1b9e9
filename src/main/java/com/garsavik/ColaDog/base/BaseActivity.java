/*
 * Base class for this app's activities that applies the immersive status bar setup before their
 * views are initialized.
 */
package com.garsavik.ColaDog.base;

import com.garsavik.foundation.util.StatusBarUtil;

/**
 * <p>Description: Activity基类 </p>
 */

public abstract class BaseActivity extends com.garsavik.foundation.base.BaseActivity{
	@Override
	protected void beforeInitView() {
		StatusBarUtil.setImmersionBar(this);//去除状态栏颜色
	}
}
