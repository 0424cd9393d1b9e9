/*
 * Sets server hosts, initializes shared libraries and the database, and passes foreground and
 * background transitions to the ad manager. On foreground the ad manager gets SplashActivity as
 * the splash class plus a list of activities to skip; on low memory the app shows a toast and
 * relaunches its launch activity.
 */
package com.garsavik.ColaDog.base;

import android.app.Activity;
import android.content.Intent;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.garsavik.ColaDog.BuildConfig;
import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.splash.SplashActivity;
import com.garsavik.ColaDog.video.VideoPlayActivity;
import com.garsavik.ad.AdManager;
import com.garsavik.db.DBConfig;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ColaDogApplication extends BaseApplication {

	@Override
	protected void settingConfigHost() {
		// AD_HOST is replaced only when getDebugMode is true, which follows DEBUG_MODE (false in
		// this build), so otherwise it keeps its existing value.
		Config.DATA_HOST = "http://api.example:8081";
		// 测试服
		if (getDebugMode()) {
			Config.AD_HOST = "http://sandbox.api.example:8082";
		}
	}

	@Override
	public boolean getDebugMode() {
		return BuildConfig.DEBUG_MODE;
	}

	@Override
	protected void appInit() {
		// 刷新背景色
		EasyRecyclerView.REFRESH_COLORS = getResources().getIntArray(R.array.refresh_colors);
		// The database file name and debug flag are fixed here, at app start.
		DBConfig.init(this, "coladog.db", isDebug);
		// First-launch reports; their own guards keep them to a first launch with a channel.
		reportActiveToAds();
		reportBlhStatus();
	}

	@Override
	protected void onAppForeground(Activity foregroundActivity) {
		super.onAppForeground(foregroundActivity);
		// The skip list is rebuilt on each foreground event and holds the splash and video
		// playback screens.
		List<Class<? extends Activity>> ignoreShowClasses = new ArrayList<>();
		ignoreShowClasses.add(SplashActivity.class);
		ignoreShowClasses.add(VideoPlayActivity.class);
		AdManager.getInstance().onAppForeground(foregroundActivity, SplashActivity.class, ignoreShowClasses);
	}

	@Override
	protected boolean onAppBackground(Activity backgroundActivity) {
		AdManager.getInstance().onAppBackground();
		// The ad manager is notified first; the base class result is then returned unchanged.
		return super.onAppBackground(backgroundActivity);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ToastUtils.makeTextShort(this, "运行内存不足，App重新启动中");
		restartApplication();
	}

	private void restartApplication() {
		Intent intent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above the launch activity when it is already
		// in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
