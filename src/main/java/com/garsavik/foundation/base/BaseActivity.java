package com.garsavik.foundation.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.ToastUtils;

/**
 * Base activity: onCreate sets the layout from getContentView(), then runs beforeInitView() and
 * initView() in that order. A FragmentActivity, so BaseFragment pages can live in it.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before both hooks, so getViewById works inside them.
        setContentView(getContentView());
        beforeInitView();
        initView();
    }

    /**
     * 返回一个要显示内容的布局文件ID
     */
    @LayoutRes
    protected abstract int getContentView();

    /**
     * Runs after the layout is set and before initView.
     */
    protected abstract void beforeInitView();

    /**
     * 子类继承需要完成初始化ui相关内容
     */
    protected abstract void initView();

    protected View getViewById(int id) {
        // Null when the id is not in the current layout.
        return findViewById(id);
    }

    /**
     * Whether this screen colours the status bar; subclasses return false to keep it as it is.
     */
    protected boolean hasStatusBarColor() {
        // Default for every screen unless a subclass overrides it.
        return true;
    }

    /**
     * Screen width and height in pixels.
     */
    protected int[] getScreenSize() {
        return CommonUtil.getScreenSize(this);
    }

    protected void toastShort(String text) {
        ToastUtils.makeTextShort(this, text);
    }

    protected void toastShort(@StringRes int resId) {
        ToastUtils.makeTextShort(this, resId);
    }
}
