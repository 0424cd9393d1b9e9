/*
 * Base support Fragment that inflates a subclass's layout and runs its two init hooks, offers
 * helpers that start activities with a default fade transition, and shows toasts only while
 * attached. It turns setUserVisibleHint into onVisible and inVisible callbacks. It also ties its
 * lifecycle to shared services: it cancels HttpUtil requests tied to this fragment when the view
 * is destroyed, and it reports page start and end to MobclickAgent under getFragmentName.
 */
package com.garsavik.foundation.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavik.foundation.R;
import com.garsavik.foundation.util.ToastUtils;
import com.garsavik.foundation.util.httputil.HttpUtil;
import com.garsavik.foundation.widget.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreateView; it is null before that.
     */
    protected View rootView;
    protected boolean isVisible;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from XML are not
        // applied against the container.
        rootView = inflater.inflate(getContentView(), null);
        // Both hooks run after rootView is assigned, so they can look up views in it.
        beforeInitView();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 返回一个要显示内容的布局文件ID
     */
    @LayoutRes
    protected abstract int getContentView();

    protected abstract void beforeInitView();

    /**
     * 子类继承需要完成初始化ui相关内容
     */
    protected abstract void initView();

    public void openActivity(Class<? extends Activity> activity) {
        openActivity(null, activity);
    }

    public void openActivity(Bundle bundle, Class<? extends Activity> activity) {
        openActivity(bundle, activity, -1, -1);
    }

    public void openActivity(Class<? extends Activity> activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        openActivity(null, activity, enterAnim, exitAnim);
    }

    /**
     * Passing -1 for either animation selects the default alpha fade. An OutOfMemoryError while
     * starting the activity is caught and shown as a toast. This needs the fragment to be
     * attached, since getActivity() is dereferenced.
     */
    public void openActivity(Bundle bundle, Class<? extends Activity> activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        try {
            Intent intent = new Intent(getActivity(), activity);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            int enterAnimId = enterAnim == -1 ? R.anim.activity_alpha_in : enterAnim;
            int exitAnimId = exitAnim == -1 ? R.anim.activity_alpha_out : exitAnim;
            startActivity(intent);
            getActivity().overridePendingTransition(enterAnimId, exitAnimId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            toastShort(R.string.out_of_memory);
        }
    }

    public void openActivityForResult(int requestCode, Class<? extends Activity> activity) {
        openActivityForResult(requestCode, null, activity, -1, -1);
    }

    public void openActivityForResult(int requestCode, Class<? extends Activity> activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        openActivityForResult(requestCode, null, activity, enterAnim, exitAnim);
    }

    public void openActivityForResult(int requestCode, Bundle bundle, Class<? extends Activity> activity) {
        openActivityForResult(requestCode, bundle, activity, -1, -1);
    }

    /**
     * Uses the same -1 default animation rule as openActivity; the result is delivered to this
     * fragment's onActivityResult with requestCode.
     */
    public void openActivityForResult(int requestCode, Bundle bundle, Class<? extends Activity> activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        Intent intent = new Intent(getActivity(), activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        int enterAnimId = enterAnim == -1 ? R.anim.activity_alpha_in : enterAnim;
        int exitAnimId = exitAnim == -1 ? R.anim.activity_alpha_out : exitAnim;
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(enterAnimId, exitAnimId);
    }

    public void openWebViewActivity(String url) {
        openWebViewActivity(url, "");
    }

    /**
     * A null or empty url only shows a toast. The one-argument overload passes an empty title.
     */
    public void openWebViewActivity(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            toastShort("无效链接");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_activity_key", url);
        bundle.putString("webview_activity_title", title);
        openActivity(bundle, WebViewActivity.class);
    }

    /**
     * Toasts use the application context but are skipped when the fragment is not attached, so
     * callbacks that arrive after detach show nothing.
     */
    protected void toastShort(String text) {
        if (getActivity() == null) {
            return;
        }
        ToastUtils.makeTextShort(BaseApplication.getContext(), text);
    }

    protected void toastShort(@StringRes int resId) {
        if (getActivity() == null) {
            return;
        }
        ToastUtils.makeTextShort(BaseApplication.getContext(), resId);
    }

    protected void toastLong(String text) {
        if (getActivity() == null) {
            return;
        }
        ToastUtils.makeTextLong(BaseApplication.getContext(), text);
    }

    protected void toastLong(@StringRes int resId) {
        if (getActivity() == null) {
            return;
        }
        ToastUtils.makeTextLong(BaseApplication.getContext(), resId);
    }

    /**
     * This can be called before onCreateView, so onVisible and inVisible overrides cannot assume
     * rootView exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            inVisible();
        }
    }

    protected void onVisible() {
    }

    protected void inVisible() {
    }

    protected int[] getScreenSize() {
        // The host activity must be a BaseActivity, or the cast throws ClassCastException.
        return ((BaseActivity) getActivity()).getScreenSize();
    }

    @Override
    public void onDestroyView() {
        // Cancels the HttpUtil requests tied to this fragment before the view is torn down, so
        // their callbacks do not run against a destroyed view.
        HttpUtil.cancel(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getFragmentName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getFragmentName());
    }

    /**
     * Used as the MobclickAgent page name; override it to report a name other than the class's
     * simple name.
     */
    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    /**
     * Return true to mark the back press as handled; the default false leaves it unhandled.
     */
    public boolean onBackPressed() {
        return false;
    }
}
