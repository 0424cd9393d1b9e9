/*
 * Hosts the Unity player as the full-screen content of this activity and forwards lifecycle,
 * focus, configuration and input events to it, with the Back key opening an exit dialog. Unity
 * calls callApp with a JSON request whose "type" picks one action: open a native category list,
 * send a statistics event, or start the splash flow. A "firstInit" request stores a Unity object
 * and function name, then startSplash may lay a splash ad over the player. splashFinished removes
 * that overlay and messages the stored object and function, so those names must be set before it
 * runs.
 */
package com.garsavik.ColaDog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garsavik.ColaDog.video.CategoryListActivity;
import com.garsavik.ColaDog.view.ExitDialog;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.agent.SplashAgent;
import com.garsavik.ad.listener.SplashAgentListener;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * <p>Description: unity调取android </p>
 */

public class UnityPlayerActivity extends Activity
{
	/**
	 * Created in onCreate; every other callback here uses it, so they rely on onCreate having run
	 * first.
	 */
	protected UnityPlayer mUnityPlayer;
	private final String TAG = "UnityPlayerActivity";
	/**
	 * Set only by a "firstInit" request; together with splashFunc it is the target of the message
	 * sent in splashFinished.
	 */
	private String splashObj;
	private String splashFunc;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	// Quit Unity
	@Override
	protected void onDestroy()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Events with ACTION_MULTIPLE go straight to Unity; all others take normal dispatch, which
		// routes them to onKeyDown/onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press shows the dialog; repeats from holding the key, and the Back
		// key-up, still go to Unity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) // 点击返回键弹出退出对话框
		{
			new ExitDialog(this).show();
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * unity调取android方法
	 *
	 * @param request
	 *            JSON请求，type - 调取的类型
	 */
	public void callApp(String request)
	{
		// A null or empty request is logged and ignored.
		if (TextUtils.isEmpty(request))
		{
			Logger.i(TAG, "UnityCallNative request is null!!");
			return;
		}

		Logger.json(TAG, request);

		try
		{
			JSONObject reqJson = new JSONObject(request);
			// A missing "type" or "data" field throws JSONException, which the catch logs; an
			// unknown type is silently ignored.
			String type = reqJson.getString("type");
			if ("openNativeWindow".equals(type)) { // 打开原生窗口
				String direction = reqJson.getString("data");
				Logger.i(TAG, "UnityCallNativeTypeOpenWindow-->" + direction);

				// Each direction opens CategoryListActivity with a fixed cateId and title and
				// reports "ClickBottom" with 1, 2 or 3; any other direction does nothing.
				if ("song".equals(direction))
				{
					Bundle bundle = new Bundle();
					bundle.putInt("cateId", 65);
					bundle.putString("title", "儿歌");
					Intent intent = new Intent(UnityPlayerActivity.this, CategoryListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					UmengTjUtil.tongji("ClickBottom", "1");
				}
				else if ("story".equals(direction))
				{
					Bundle bundle = new Bundle();
					bundle.putInt("cateId", 63);
					bundle.putString("title", "故事");
					Intent intent = new Intent(UnityPlayerActivity.this, CategoryListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					UmengTjUtil.tongji("ClickBottom", "2");
				}
				else if ("study".equals(direction))
				{
					Bundle bundle = new Bundle();
					bundle.putInt("cateId", 62);
					bundle.putString("title", "学堂");
					Intent intent = new Intent(UnityPlayerActivity.this, CategoryListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					UmengTjUtil.tongji("ClickBottom", "3");
				}
			}
			else if ("statistic".equals(type)) {  // 统计
				JSONObject dataJson = reqJson.getJSONObject("data");
				String str1 = dataJson.getString("str1");
				// "str2" is optional; with it the two-argument report is used, without it the
				// one-argument form.
				if (dataJson.has("str2")) {
					String str2 = dataJson.getString("str2");
					UmengTjUtil.tongji(str1, str2);
				} else {
					UmengTjUtil.tongji(str1);
				}
			}
			else if ("firstInit".equals(type)) { // 开始初始加载做操作
				String goName = reqJson.getString("goName");
				String funcName = reqJson.getString("funcName");
				// The names are stored before the splash starts because splashFinished reads them,
				// possibly at once when no ad is shown.
				splashObj = goName;
				splashFunc = funcName;
				// startSplash adds and changes views, so it runs on the UI thread; runOnUiThread
				// runs it at once if already there, otherwise posts it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startSplash();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "deal call app json error");
		}
	}

	private void startSplash() {
		// When showBanner is false no overlay is made and Unity is told straight away via
		// splashFinished(null).
		if (AdManager.getInstance().showBanner()) { // 打开广告
			final View view = View.inflate(this, R.layout.activity_splash_layout, null);
			ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.ad_container);

			// The overlay stays invisible until the ad reports success or presentation, so the
			// player isn't covered by an empty layout.
			view.setVisibility(View.INVISIBLE);
			mUnityPlayer.addView(view);

			final SplashAgent agent = new SplashAgent();
			agent.loadSplash(this, adContainer, new SplashAgentListener() {

				@Override
				public void onSplashSuccess() {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSplashPresent() {
					view.setVisibility(View.VISIBLE);
				}

				// Dismissal, failure and skip all end the splash the same way; a click leaves it
				// in place.
				@Override
				public void onSplashDismissed() {
					splashFinished(view);
				}

				@Override
				public void onSplashFailed(String failMsg) {
					splashFinished(view);
				}

				@Override
				public void onSplashClick() {

				}

				@Override
				public void onSplashSkip(int type) {
					splashFinished(view);
				}

			});
		} else { // 不加载广告直接显示
			splashFinished(null);
		}
	}

	private void splashFinished(View view) {
		// The view is removed only while still attached to the player, so a null or already
		// removed view is skipped; the message to Unity is sent either way.
		if (null != view && view.getParent() == mUnityPlayer) {
			mUnityPlayer.removeView(view);
		}
		UnityPlayer.UnitySendMessage(splashObj, splashFunc, "");
	}

}
