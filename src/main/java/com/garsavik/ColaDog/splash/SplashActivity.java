/*
 * Shows a splash ad in the ad_container view through a SplashAgent and closes the page once the ad
 * fails, is dismissed or is skipped. The agent is created in initView and released in onDestroy.
 */
package com.garsavik.ColaDog.splash;

import android.view.ViewGroup;

import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.base.BaseActivity;
import com.garsavik.ad.agent.SplashAgent;
import com.garsavik.ad.listener.SplashAgentListener;

/**
 * 回到前台时的开屏广告页，开屏结束（关闭、失败、跳过）即关闭
 */
public class SplashActivity extends BaseActivity {

    private SplashAgent mSplashAgent;

    @Override
    protected int getContentView() {
        return R.layout.activity_splash_layout;
    }

    @Override
    protected void initView() {
        ViewGroup adContainer = (ViewGroup) getViewById(R.id.ad_container);
        mSplashAgent = new SplashAgent();
        // The success, present and click callbacks do nothing, so the page stays open while the ad
        // shows and after a tap; only the three ending events call finish.
        mSplashAgent.loadSplash(this, adContainer, new SplashAgentListener() {
            @Override
            public void onSplashSuccess() {
            }

            @Override
            public void onSplashPresent() {
            }

            @Override
            public void onSplashFailed(String message) {
                finish();
            }

            @Override
            public void onSplashClick() {
            }

            @Override
            public void onSplashDismissed() {
                finish();
            }

            @Override
            public void onSplashSkip(int type) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initView having assigned mSplashAgent; the agent is destroyed whichever
        // callback ended the ad.
        mSplashAgent.destroy();
    }
}
