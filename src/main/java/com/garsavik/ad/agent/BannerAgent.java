/*
 * Shows one banner ad at the top of an activity and reloads it on a timer. createAdView looks up
 * the network configured for the "banner" placement, adds an empty RelativeLayout container to the
 * activity's content, and dispatches to one load method per network type. Each load method builds
 * that SDK's view, wires its callbacks to the UmengTjUtil and TjUtil counters, adds the view to
 * the container and calls scheduleSwitchAd. The timer fires once after the network's duration in
 * seconds, reloads on the UI thread and re-arms itself, so reloads repeat until the timer is
 * dropped. animateShowAd plays one of three random entrance effects on the current view.
 */
package com.garsavik.ad.agent;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.Network;
import com.garsavik.ad.NetworkType;
import com.garsavik.ad.TjUtil;
import com.garsavik.ad.listener.LqAdListener;
import com.garsavik.ad.garsavik.GarsavikAgent;
import com.garsavik.ad.widget.LqBannerView;
import com.garsavik.ad.widget.TTBannerView;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Inherits mGarsavikAdView and loadGarsavikBanner from GarsavikAgent, and uses them for the
 * Garsavik network type.
 */
public class BannerAgent extends GarsavikAgent {
    private final String TAG = "BannerAgent";

    /**
     * Placement name passed to AdManager to choose which network serves the banner.
     */
    private final String placementKey = "banner";

    /**
     * Container added to the activity by createContentView; every SDK view is placed inside it,
     * and tada animates it as a whole.
     */
    private RelativeLayout adLayout = null;
    /**
     * animateShowAd, clear and restart all branch on this network's type, so it must be set before
     * they run; it stays null when no network was found.
     */
    private Network bannerNetwork;

    // 切换时间
    private Timer adSwitchTimer = null;

    // 百度
    private AdView baiduBannerView = null;

    // GDT
    private BannerView gdtBannerView = null;

    // 乐擎
    private LqBannerView lqBannerView = null;

    // TT
    private TTBannerView ttBannerView = null;

    /**
     * Set only after a network was found and its load began; pause and restart do nothing until
     * then.
     */
    private boolean isInit;

    /**
     * Returns the container even when no network is found; in that case it stays empty and isInit
     * stays false. A network type that matches no branch loads nothing but still sets isInit.
     */
    public RelativeLayout createAdView(Activity activity) {
        bannerNetwork = AdManager.getInstance().getNetworkByPlacement(placementKey,false);

        createContentView(activity);

        if (bannerNetwork == null) {
            Logger.e(TAG, "NO BANNER NETWORK");
            return adLayout;
        }

        Logger.i(TAG, "load:" + bannerNetwork.networkType);

        // 可以添加内容到显示层（adLayout）上
        if (bannerNetwork.networkType == NetworkType.NetworkBaidu) {
            loadBaiduBanner(activity, bannerNetwork);
        } else if (bannerNetwork.networkType == NetworkType.NetworkGarsavik) {
            loadGarsavikBanner(activity,adLayout,bannerNetwork);
        } else if (bannerNetwork.networkType == NetworkType.NetworkGDT) {
            loadGDTBanner(activity, bannerNetwork);
        } else if (bannerNetwork.networkType == NetworkType.NetworkLeqing) {
            loadLeqingBanner(activity, bannerNetwork);
        } else if (bannerNetwork.networkType == NetworkType.NetworkTT) {
            loadTTBanner(activity, bannerNetwork);
        }

        isInit = true;

        return adLayout;
    }

    /**
     * FrameLayout params are used because addContentView places the view in the activity's content
     * FrameLayout. WRAP_CONTENT with TOP|CENTER_HORIZONTAL pins the container to the top centre,
     * sized by the ad view it holds. Each call adds another container.
     */
    public void createContentView(Activity activity) {
        adLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(adLayout, lp);
    }

    /**
     * The previous Leqing view only has its listener cleared, so its late callbacks no longer
     * reach the counters. The new view is requested first and then added to the container. An
     * impression, not readiness, triggers the entrance animation.
     */
    public void loadLeqingBanner(Activity activity, Network adNetwork){
        if (lqBannerView != null) {
            lqBannerView.setAdListener(null);
        }

        lqBannerView = new LqBannerView(activity, adNetwork.placementId, adNetwork.appId);
        lqBannerView.setAdListener(new LqAdListener(){
            @Override
            public void onAdReady() {
                super.onAdReady();
            }

            @Override
            public void onAdFailed(int errorCode, String msg) {
                TjUtil.tjBannerError("leqing", errorCode);
            }

            @Override
            public void onAdImpressed() {
                super.onAdImpressed();
                UmengTjUtil.tongji("BannerImp", "leqing");
                TjUtil.tjBannerImpl("leqing");
                animateShowAd(activity);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                UmengTjUtil.tongji("BannerClick", "leqing");
                TjUtil.tjBannerClick("leqing");
            }
        });
        lqBannerView.request();
        UmengTjUtil.tongji("BannerRequest", "leqing");
        TjUtil.tjBannerReq("leqing");
        adLayout.addView(lqBannerView);

        // 启动自动切换
        scheduleSwitchAd(activity, adNetwork);
    }

    /**
     * setAppSid is applied before the view is built. The old view is removed, unhooked and
     * destroyed, so only one Baidu view sits in the container; any exception during that teardown
     * is logged and the new view still loads. No separate load call follows, and the request
     * counters fire right after the view is added.
     */
    public void loadBaiduBanner(Activity activity, Network adNetwork) {
        String placementId = adNetwork.placementId;
        AdView.setAppSid(BaseApplication.getContext(), adNetwork.appId);

        if (baiduBannerView != null) {
            try {
                adLayout.removeView(baiduBannerView);
                baiduBannerView.setListener(null);
                baiduBannerView.destroy();
                baiduBannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        baiduBannerView = new AdView(activity, placementId);
        baiduBannerView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Logger.w(TAG, "BDAD onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                UmengTjUtil.tongji("BannerImp", "baidu");
                TjUtil.tjBannerImpl("baidu");
                Logger.w(TAG, "BDAD onAdShow " + info.toString());
            }

            @Override
            public void onAdReady(AdView view) {
                Logger.w(TAG, "BDAD onAdReady " + view);
                // Baidu animates as soon as the ad is ready, not on its show callback.
                animateShowAd(activity);
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.w(TAG, "BDAD onAdFailed " + reason);
                // The failure callback gives only a text reason, so a fixed -11 stands in as the
                // reported error code.
                TjUtil.tjBannerError("baidu", -11);
            }

            @Override
            public void onAdClick(JSONObject info) {
                Logger.w(TAG, "BDAD onAdClick " + info.toString());
                UmengTjUtil.tongji("BannerClick", "baidu");
                TjUtil.tjBannerClick("baidu");
            }

            @Override
            public void onAdClose(JSONObject info) {
            }
        });
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adLayout.addView(baiduBannerView, adParams);
        UmengTjUtil.tongji("BannerRequest", "baidu");
        TjUtil.tjBannerReq("baidu");
        // 启动自动切换
        scheduleSwitchAd(activity, adNetwork);
        Logger.i(TAG,"BDAD START LOAD AD ");
    }

    /**
     * Any missing READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE permissions are requested together
     * with request code 1. The request is asynchronous, so the load below goes ahead without
     * waiting for the user's answer. The old GDT view is torn down the same way as Baidu's before
     * the new one is built.
     */
    public void loadGDTBanner(Activity activity, Network adNetwork) {
        List<String> permissionStrs = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrs.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrs.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(permissionStrs.size()>0){
            String[] permissions = new String[permissionStrs.size()];
            permissionStrs.toArray(permissions);
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

        String placementId = adNetwork.placementId;
        String appId = adNetwork.appId;
        // 清理老的广告实例
        if (gdtBannerView != null) {
            try {
                adLayout.removeView(gdtBannerView);
                gdtBannerView.setADListener(null);
                gdtBannerView.destroy();
                gdtBannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The ad size is fixed to ADSize.BANNER, and both ids come from the network configuration.
        gdtBannerView = new BannerView(activity, ADSize.BANNER, appId, placementId);

        // 设置AD刷新为手动
        gdtBannerView.setRefresh(0);

        gdtBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                try {
                    Logger.v(TAG, "loadGDTBanner onNoAD - " + adError.getErrorMsg());
                    // The SDK's own error code is passed through unchanged.
                    TjUtil.tjBannerError("gdt", adError.getErrorCode());
                } catch (Exception e) {

                }

            }

            @Override
            public void onADReceiv() {
                // 广告成功加载到数据后的回调
                Logger.v(TAG, "loadGDTBanner onADReceiv - ");
            }

            @Override
            public void onADExposure() {
                // 广告曝光的回调
                super.onADExposure();
                animateShowAd(activity);
                Logger.d("BannerAgent", "GDTIMPL");
                UmengTjUtil.tongji("BannerImp", "gdt");
                TjUtil.tjBannerImpl("gdt");
            }

            @Override
            public void onADClicked() {
                // 广告点击的回调
                super.onADClicked();
                UmengTjUtil.tongji("BannerClick", "gdt");
                TjUtil.tjBannerClick("gdt");
            }
        });

        // 320 is converted from dp, for example to 640 px at a density of 2, so the banner keeps
        // the same physical width on every screen.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 320),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adLayout.addView(gdtBannerView, adParams);

        gdtBannerView.loadAD();
        Logger.v(TAG, "loadGDTBanner");
        UmengTjUtil.tongji("BannerRequest", "gdt");
        TjUtil.tjBannerReq("gdt");
        // 启动自动切换
        scheduleSwitchAd(activity, adNetwork);
    }

    public void loadTTBanner(Activity activity, Network adNetwork) {
        if(ttBannerView!=null){
            ttBannerView.destroy();
        }
        // Sizes the banner from the longer screen side, so the result is the same in portrait and
        // landscape: on a 1920x1080 screen, w = (int)(1920 * 0.48125) = 924 and h = (int)(1920 *
        // 0.0765625) = 147.
        int[] screenSize = CommonUtil.getScreenSize(activity);
        float size = screenSize[0] > screenSize[1] ? screenSize[0] : screenSize[1];
        int w = (int) (size * 0.48125f);
        int h = (int) (size * 0.07656250f);

        ttBannerView = new TTBannerView(activity, adNetwork.appId, adNetwork.placementId,w,h);
        // Both click callbacks count as a banner click. The show callback is empty, so TT counts
        // no impressions here, and only the timed reload triggers its animation.
        ttBannerView.setAdInteractionListener(new TTNativeAd.AdInteractionListener(){
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                UmengTjUtil.tongji("BannerClick", "tt");
                TjUtil.tjBannerClick("tt");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                UmengTjUtil.tongji("BannerClick", "tt");
                TjUtil.tjBannerClick("tt");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                w,h);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // TT gets the exact w by h size and CENTER_HORIZONTAL, whereas Baidu and GDT use
        // CENTER_IN_PARENT.
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adLayout.addView(ttBannerView, adParams);

        ttBannerView.loadAd();
        Logger.v(TAG, "loadTTBanner");
        UmengTjUtil.tongji("BannerRequest", "tt");
        TjUtil.tjBannerReq("tt");
        // 启动自动切换
        scheduleSwitchAd(activity, adNetwork);

    }

    @Override
    public void scheduleSwitchAd(final Activity activity, final Network adNetwork) {
        if (adSwitchTimer != null) {
            adSwitchTimer.cancel();
        }
        adSwitchTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pause and clear null the timer, so a runnable already posted when they
                        // ran stops here instead of reloading.
                        if (adSwitchTimer == null) {
                            cancel();
                            return;
                        }
                        // Baidu rebuilds the whole view, and loadBaiduBanner re-arms the timer
                        // itself. The GDT, Leqing and TT branches reuse their existing view, issue
                        // a new request and re-arm here. If that view is null, no new timer is set
                        // and reloads stop.
                        if (adNetwork.networkType == NetworkType.NetworkBaidu) {
                            loadBaiduBanner(activity, adNetwork);
                        }else if (adNetwork.networkType == NetworkType.NetworkGDT) {
                            if(gdtBannerView!=null) {
                                gdtBannerView.loadAD();
                                UmengTjUtil.tongji("BannerRequest", "gdt");
                                TjUtil.tjBannerReq("gdt");
                                // 启动自动切换
                                scheduleSwitchAd(activity, adNetwork);
                                // GDT and TT animate right after re-requesting, without waiting
                                // for an exposure callback.
                                animateShowAd(activity);
                            }
                        }else if (adNetwork.networkType == NetworkType.NetworkLeqing) {
                            if(lqBannerView!=null) {
                                lqBannerView.request();
                                UmengTjUtil.tongji("BannerRequest", "leqing");
                                TjUtil.tjBannerReq("leqing");
                                scheduleSwitchAd(activity, adNetwork);
                            }
                        }else if (adNetwork.networkType == NetworkType.NetworkGarsavik) {
                            if(mGarsavikAdView!=null) {
                                loadGarsavikBanner(activity,adLayout,adNetwork);
                            }
                        }else if (adNetwork.networkType == NetworkType.NetworkTT) {
                            if(ttBannerView!=null){
                                ttBannerView.loadAd();
                                UmengTjUtil.tongji("BannerRequest", "tt");
                                TjUtil.tjBannerReq("tt");
                                // 启动自动切换
                                scheduleSwitchAd(activity, adNetwork);
                                animateShowAd(activity);
                            }
                        }
                    }
                });
            }
        };
        // duration 秒后切换
        adSwitchTimer.schedule(task, adNetwork.duration * 1000);
    }

    @Override
    public void animateShowAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View animShowView = null;
                if (bannerNetwork.networkType == NetworkType.NetworkBaidu) {
                    animShowView = baiduBannerView;
                } else if (bannerNetwork.networkType == NetworkType.NetworkLeqing){
                    animShowView = lqBannerView;
                } else if (bannerNetwork.networkType == NetworkType.NetworkGDT){
                    animShowView = gdtBannerView;
                } else if (bannerNetwork.networkType == NetworkType.NetworkGarsavik){
                    animShowView = mGarsavikAdView;
                } else if (bannerNetwork.networkType == NetworkType.NetworkTT){
                    animShowView = ttBannerView;
                }

                if(animShowView == null){
                    return;
                }

                Random random = new Random();
                // nextInt(3) gives 0, 1 or 2, each lasting 1500 ms: 0 fades the view from 10% to
                // full opacity, 1 slides it in from one view-width to the left, and 2 runs tada on
                // the whole container.
                int animIndex = random.nextInt(3);
                if(animIndex == 0){
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
                    anim.setDuration(1500);
                    // fillAfter on both the animation and the set keeps the end state once the
                    // animation finishes.
                    anim.setFillAfter(true);
                    animationSet.addAnimation(anim);
                    animationSet.setFillAfter(true);
                    animShowView.startAnimation(animationSet);
                }else if(animIndex == 1){
                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(1500);
                    anim.setFillAfter(true);
                    animationSet.addAnimation(anim);
                    animationSet.setFillAfter(true);
                    animShowView.startAnimation(animationSet);
                }else if(animIndex == 2){
                    tada(adLayout).start();
                }
            }
        });
    }

    /**
     * Does nothing if createAdView found no network. Only Baidu removes views from adLayout.
     */
    public void clear() {
        // The timer is cancelled and nulled first, so a reload already posted to the UI thread
        // stops instead of touching a view being destroyed.
        if (bannerNetwork != null) {

            if (adSwitchTimer != null) {
                adSwitchTimer.cancel();
                adSwitchTimer = null;
            }

            if (bannerNetwork.networkType == NetworkType.NetworkBaidu) {
                if (baiduBannerView != null) {
                    if (adLayout != null) {
                        adLayout.removeAllViews();
                    }
                    baiduBannerView.destroy();
                    baiduBannerView = null;
                }
            } else if (bannerNetwork.networkType == NetworkType.NetworkLeqing) {
                if (lqBannerView != null) {
                    lqBannerView.destroy();
                    lqBannerView = null;
                }
            } else if (bannerNetwork.networkType == NetworkType.NetworkGDT) {
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
            } else if (bannerNetwork.networkType == NetworkType.NetworkGarsavik) {
                if (mGarsavikAdView != null) {
                    mGarsavikAdView.destroy();
                    mGarsavikAdView = null;
                }
            } else if (bannerNetwork.networkType == NetworkType.NetworkTT) {
                if (ttBannerView != null) {
                    ttBannerView.destroy();
                    ttBannerView = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator tada(View target) {
        return tada(target, 1f);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator tada(View target, float shakeFactor) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f,1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f,1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -3f*shakeFactor),
                Keyframe.ofFloat(.2f, -3f*shakeFactor), Keyframe.ofFloat(.3f, 3f*shakeFactor),
                Keyframe.ofFloat(.4f, -3f*shakeFactor), Keyframe.ofFloat(.5f, 3f*shakeFactor),
                Keyframe.ofFloat(.6f, -3f*shakeFactor), Keyframe.ofFloat(.7f, 3f*shakeFactor),
                Keyframe.ofFloat(.8f, -3f*shakeFactor), Keyframe.ofFloat(.9f,3f*shakeFactor),
                Keyframe.ofFloat(1f, 0));



        return ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhRotate)
                .setDuration(1500);
    }


    /**
     * Only stops the timer; the current ad view stays in place and is not destroyed.
     */
    public void pause() {
        if(!isInit){
            return;
        }
        if (adSwitchTimer != null) {
            adSwitchTimer.cancel();
            adSwitchTimer = null;
        }
    }

    /**
     * Recovers the activity from the container's context, which is the activity given to
     * createContentView, and arms a fresh timer. The next reload therefore comes one full duration
     * later, not immediately. Any failure, including a null container, is logged instead of
     * thrown.
     */
    public void restart() {
        if(!isInit){
            return;
        }

        try {
            Activity activity = (Activity) adLayout.getContext();
            scheduleSwitchAd(activity, bannerNetwork);
        } catch (NullPointerException e) {
            Logger.e(TAG, "restart error");
        } catch (Exception e) {
            Logger.e(TAG, "restart error");
        }
    }

    /**
     * An empty or null label uses the one-argument tongji form, so no empty label is ever sent.
     */
    public void googleEvent(String eventName, String label) {

        if (TextUtils.isEmpty(label)) {
            UmengTjUtil.tongji(eventName);
        } else {
            UmengTjUtil.tongji(eventName, label);

        }
    }

}
