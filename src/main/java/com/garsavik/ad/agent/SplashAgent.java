/*
 * Drives a splash ad load that falls back across ad networks. loadSplash reads the splash config,
 * picks a first network and keeps the other valid ones in validNetworks. startLoad inflates a
 * fresh layout into the caller's container, hands off to the loader for that network type, and
 * arms a 5.5 second timeout on weakHandler. Each loader's failure callback clears that timeout and
 * calls onFailed, which starts the next queued network only while under 2.5 seconds have passed
 * since the first request. Present, click, skip and dismiss events go to the SplashAgentListener
 * and are logged. After destroy, a late callback ends in a failure report rather than a new load.
 */
package com.garsavik.ad.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.Network;
import com.garsavik.ad.R;
import com.garsavik.ad.TjUtil;
import com.garsavik.ad.listener.SplashAgentListener;
import com.garsavik.ad.garsavik.AdListener;
import com.garsavik.ad.garsavik.GarsavikAdView;
import com.garsavik.ad.garsavik.GarsavikAgent;
import com.garsavik.ad.widget.SkipButton;
import com.garsavik.ad.widget.TTAdManagerHolder;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.foundation.util.WeakHandler;

import java.util.List;

import org.json.JSONObject;

public class SplashAgent extends GarsavikAgent {

    /**
     * Log tag used by every Logger call in this class.
     */
    private String TAG = "SplashAgent";
    private SplashAgentListener splashAgentListener;  // 回调

    private Activity splashActivity;
    private ViewGroup splashParentContainer;
    private Network loadNetwork; // 正在请求的平台
    /**
     * Fallback networks still to try, in config order. The first pick is removed from it, and
     * onFailed takes from the front, so no network is requested twice in one loadSplash.
     */
    private List<Network> validNetworks;
    private long firstLoadTime; // 首次请求时间，用于控制首次加载不能超过N秒

    // --- 定时器
    private int RETRY_LOAD_TIME_OUT = 2500; // 首次加载后2.5秒内失败才继续请求其他平台，超过后不再请求其他接口
    /**
     * The timeout message from startLoad uses this value, and the TT loader passes 500 ms less to
     * its SDK so the SDK's own timeout comes first.
     */
    private int ONCE_LOAD_TIME_OUT = 5500; // 单次接口加载超时5.5秒

    // 加载渠道
    private SplashAD gdtSplash = null;
    /**
     * Kept so destroy can call the SDK's destroy on it; the GDT and TT references are only
     * dropped.
     */
    private SplashAd baiduSplash = null;
    private TTSplashAd ttSplashAd= null;

    private int reqCount = 0; // 请求次数，在tt，gdt，baidu，ubestkid中用到

    /**
     * @param splashActivity         开屏广告宿主Activity
     * @param splashParentContainer  开屏广告父容器
     * @param splashAgentListener    事件监听
     */
    public void loadSplash(final Activity splashActivity, final ViewGroup splashParentContainer,
                           final SplashAgentListener splashAgentListener) {
        // Stored first because the callbacks of every loader and the timeout handler read these
        // fields, not the parameters.
        this.splashAgentListener = splashAgentListener;
        this.splashActivity = splashActivity;
        this.splashParentContainer = splashParentContainer;
        // 获取有效配置，不能获取到则回调失败
        this.firstLoadTime = System.currentTimeMillis();
        // firstLoadTime is set just above, so the 2.5 second retry window in onFailed counts
        // config parsing as well as network time.
        Network network = getInitValidNetwork(splashActivity);
        if (network == null) {
            splashAgentListener.onSplashFailed("没有正确的Config配置");
            return;
        }
        loadNetwork = network; // 记录当前正在请求的广告商
        TjUtil.tjSplashNetReq(); //打日志：开屏发起请求
        startLoad();  // 开始加载开屏广告
    }

    /**
     * 获取有效平台
     *
     * @return 首个请求的平台，没有则为null
     */
    private Network getInitValidNetwork(Context context) {
        // Any exception here, from config parsing or the AdManager helpers, becomes null, which
        // loadSplash reports as a config failure.
        try {
            // 判断配置和有效性
            JSONObject mAdConfigData = ConfigManager.getInstance(context.getApplicationContext()).getAdConfig();
            if (mAdConfigData == null) {
                return null;
            }

            List<Network> mAdNetworkList = AdManager.getNetworkListByAdType(mAdConfigData, "splash");
            // validNetworks is assigned before the list is checked for emptiness, so it may be
            // left set even when this method returns null.
            validNetworks = AdManager.getValidNetwork(mAdNetworkList, "normal");

            if (mAdNetworkList == null || mAdNetworkList.isEmpty()) {
                return null;
            }
            // 选择最先请求的平台
            Network temp = AdManager.getInitNetWork(mAdNetworkList, mAdConfigData, "splash");
            // 判断最先请求的平台可用
            if (AdManager.getValidNetworkType("normal").contains(temp.networkType)) {
                if (validNetworks != null) {
                    validNetworks.remove(temp);
                }
                return temp;
            } else {
                if (validNetworks != null) {
                    if (!validNetworks.isEmpty()) {
                        return validNetworks.remove(0);
                    } else {
                        return null;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 开始加载开屏广告
     */
    private void startLoad() {
        // Fields are null when destroy has run, or when the config lookup failed to build the
        // queue. In that case pending timeouts are cleared and failure is reported, without
        // touching views.
        if (loadNetwork == null || splashActivity == null || splashParentContainer == null || validNetworks == null) {
            weakHandler.removeCallbacksAndMessages(null);
            splashAgentListener.onSplashFailed("配置为空");
            return;
        }

        // 初始化开屏广告容器
        FrameLayout layout = (FrameLayout)(View.inflate(splashActivity, R.layout.ad_splash_layout, null));
        LinearLayout splashContainer = (LinearLayout) layout.findViewById(R.id.ad_container);
        SkipButton skipContainer = (SkipButton) layout.findViewById(R.id.ad_skip);
        TextView adTv = (TextView) layout.findViewById(R.id.ad_tv);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipContainer.setOnSkipListener(new SkipButton.OnSkipListener() {
            @Override
            public void onSkip(int type) {
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashSkip(type);

                    // Only type 1 is logged as a user skip with the network name; any other type
                    // is just forwarded to the listener.
                    if (type == 1) {
                        //用户跳过开屏广告
                        UmengTjUtil.tongji("SplashSkip", loadNetwork.networkType + "");
                        //开屏jy日志：用户跳过开屏广告
                        switch (loadNetwork.networkType) {
                            case NetworkTT: //打点：字节-用户跳过开屏广告
                                TjUtil.tjSplashSkip("tt");
                                break;
                            case NetworkGDT: //打点：广点通-用户跳过开屏广告
                                TjUtil.tjSplashSkip("gdt");
                                break;
                            case NetworkGarsavik:
                                TjUtil.tjSplashSkip("garsavik");
                                break;
                            case NetworkBaidu: //打点：百度-用户跳过开屏广告
                                TjUtil.tjSplashSkip("baidu");
                                break;
                            case NetworkGoogle: //打点：Google-用户跳过开屏广告
                                TjUtil.tjSplashSkip("google");
                                break;
                            case NetworkLeqing: //打点：Leqing-用户跳过开屏广告
                                TjUtil.tjSplashSkip("leqing");
                                break;
                            case NetworkFacebook: //打点：Facebook-用户跳过开屏广告
                                TjUtil.tjSplashSkip("facebook");
                                break;
                        }
                    }
                }
            }
        });

        // Clearing the parent removes the previous attempt's layout, so only the current network's
        // views are shown.
        splashParentContainer.removeAllViews();
        splashParentContainer.addView(layout);
        // The countdown length comes from the network config; the GDT loader converts the same
        // value to milliseconds by multiplying by 1000.
        skipContainer.setSkipTime(loadNetwork.duration);

        // 请求前清空，防止前面的回调进入
        weakHandler.removeCallbacksAndMessages(null);
        // 开始加载
        switch (loadNetwork.networkType) {
            case NetworkTT:
                loadTTSplash(splashActivity, splashContainer, skipContainer, adTv, loadNetwork);
                break;
            case NetworkGDT:
                loadGDTSplash(splashActivity, splashContainer, skipContainer, adTv, loadNetwork);
                break;
            case NetworkBaidu:
                loadBaiduSplash(splashActivity, splashContainer, skipContainer, adTv, loadNetwork);
                break;
            case NetworkGarsavik:
                loadGarsavikSplash(splashActivity, splashContainer, skipContainer, adTv, loadNetwork);
                break;
            default:
                splashAgentListener.onSplashFailed("不支持的类型");
                return;
        }

        // 超时定时器
        weakHandler.sendEmptyMessageDelayed(100, ONCE_LOAD_TIME_OUT);
    }

    private void onFailed() {
        // Elapsed time since loadSplash. A negative value, from the clock moving backwards, is
        // treated the same as running out of time.
        long cha = System.currentTimeMillis() - firstLoadTime;
        if (cha < 0 || cha > RETRY_LOAD_TIME_OUT) { // 判断本次是否还在请求其他接口时效内
            weakHandler.removeCallbacksAndMessages(null);
            splashAgentListener.onSplashFailed("超时");
            return;
        }

        // Still inside the window, so try the next queued network. For example, a first failure at
        // 1800 ms starts the second network; if that one fails at 3000 ms, "超时" is reported
        // instead of a third attempt.
        if (validNetworks != null && !validNetworks.isEmpty()) {
            loadNetwork = validNetworks.remove(0);
            startLoad();
        } else {
            weakHandler.removeCallbacksAndMessages(null);
            splashAgentListener.onSplashFailed("没有更多的配置了");
        }
    }

    /**
     * 加载百度渠道
     *
     * @param activity        activity
     * @param splashContainer splashContainer
     * @param network         network
     */
    private void loadBaiduSplash(Activity activity, ViewGroup splashContainer, SkipButton skipContainer, TextView adTv, Network network) {
        Logger.i(TAG, "splashLoadBaiduSplash");
        // The app id is set on the SDK before the SplashAd is built, because building it is the
        // only request step this loader makes.
        SplashAd.setAppSid(activity, network.appId);  // 初始化APPID
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {  // 广告消失回调
                Logger.i(TAG, "splashOnBaiDuAdDismissed");
                skipContainer.stop();
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashDismissed();
                }
            }

            @Override
            public void onAdFailed(String reason) {  // 获取广告失败回调
                // Clears the pending timeout before onFailed so the old timer cannot fire during
                // the next attempt, which arms its own.
                weakHandler.removeCallbacksAndMessages(null);
                Logger.i(TAG, "splashOnBaiduAdFailed" + reason);
                skipContainer.stop();

                // The Baidu callback gives only a reason string, so every Baidu failure is logged
                // with the fixed code -11.
                TjUtil.tjSplashError("baidu", -11); //百度的错误统一记为-11

                onFailed();
            }

            @Override
            public void onAdPresent() {  // 获取广告成功回调
                // The ad is showing, so the load timeout no longer applies. The hidden container
                // and label are made visible and the local skip countdown is started.
                weakHandler.removeCallbacksAndMessages(null);
                Logger.i(TAG, "splashOnBaiduAdPresent");
                splashContainer.setVisibility(View.VISIBLE);
                adTv.setVisibility(View.VISIBLE);
                skipContainer.startRun();
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashPresent();
                }

                //开屏jy日志打点，百度开屏曝光
                UmengTjUtil.tongji("SplashImp", "BaiDuSplash");
                TjUtil.tjSplashImpl("baidu");
            }

            @Override
            public void onAdClick() {  // 广告点击回调
                Logger.i(TAG, "splashOnBaiduAdClick");
                skipContainer.stop();
                //百度点击成功
                UmengTjUtil.tongji("SplashClick", "BaiDuSplash");
                TjUtil.tjSplashClick("baidu");

                if (splashAgentListener != null) {
                    splashAgentListener.onSplashClick();
                }
            }
        };
        // The request is logged and reqCount advanced right after construction, with no separate
        // load call. The first request across all networks is logged as 0, the next as 1.
        baiduSplash = new SplashAd(activity, splashContainer, listener, network.placementId, true);

        // 广告请求
        UmengTjUtil.tongji("SplashRequest", "BaiDuSplash"); //百度请求广告
        TjUtil.tjSplashReq("baidu", reqCount); //开屏打点：百度请求广告
        reqCount ++;
    }

    /**
     * 加载广点通渠道
     *
     * @param activity        activity
     * @param splashContainer splashContainer
     * @param skipContainer   skipContainer
     * @param network         network
     */
    private void loadGDTSplash(Activity activity, ViewGroup splashContainer, SkipButton skipContainer, TextView adTv, Network network) {
        Logger.i(TAG, "splashLoadGDTSplash");
        // The SDK is given the shared skip button as its skip view, and network.duration converted
        // from seconds to milliseconds as its last argument.
        gdtSplash = new SplashAD(activity, splashContainer, skipContainer, network.appId,
                network.placementId, new SplashADListener() {
            @Override
            public void onADDismissed() {  // 广告消失
                Logger.i(TAG, "splashGDTADDismissed");
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashDismissed();
                }
                skipContainer.stop();
            }

            @Override
            public void onNoAD(AdError adError) { // 广告加载失败
                // The logging is wrapped so that an exception while reading the error cannot stop
                // the fallback below.
                try {
                    Logger.i(TAG, "splashGDTADFailed" + adError.getErrorMsg() + adError.getErrorCode());
                    TjUtil.tjSplashError("gdt", adError.getErrorCode());
                } catch (Exception ignored) {
                }

                weakHandler.removeCallbacksAndMessages(null);
                // onFailed may start another network that replaces this layout; the old skip
                // button is stopped only afterwards.
                onFailed();
                skipContainer.stop();
            }

            @Override
            public void onADPresent() {  // 展示广告成功
                weakHandler.removeCallbacksAndMessages(null);
                splashContainer.setVisibility(View.VISIBLE);
                adTv.setVisibility(View.VISIBLE);
                skipContainer.startRun();

                Logger.i(TAG, "splashGDTADPresent");
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashPresent();
                }

                //开屏jy日志打点，广点通开屏曝光
                UmengTjUtil.tongji("SplashImp", "GDTSplash");
                TjUtil.tjSplashImpl("gdt");
            }

            @Override
            public void onADClicked() {  // 广告被点击
                // The log text matches the present callback's, so clicks appear under that tag.
                Logger.i(TAG, "splashGDTADPresent");
                skipContainer.stop();
                //广点通-点击成功
                UmengTjUtil.tongji("SplashClick", "GDTSplash");
                TjUtil.tjSplashClick("gdt");
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashClick();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {  // 广告计时，单位ms
                Logger.i(TAG, "splashGDTADTick");
            }
        }, network.duration * 1000);

        // 广告请求
        UmengTjUtil.tongji("SplashRequest", "GDTSplash");
        TjUtil.tjSplashReq("gdt", reqCount);
        reqCount ++;
    }

    /**
     * 加载头条渠道
     *
     * @param splashActivity  activity
     * @param splashContainer splashContainer
     * @param network         network
     */
    private void loadTTSplash(Activity splashActivity, ViewGroup splashContainer, SkipButton skipContainer, TextView adTv, Network network) {
        Logger.i(TAG, "splashLoadTTSplash");
        // The container is shown at once, unlike the other loaders, because the SDK's own splash
        // view is placed inside it when loaded.
        splashContainer.setVisibility(View.VISIBLE);
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(splashActivity, network.appId)
                .createAdNative(splashActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(network.placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1242, 1863).build();
        // The SDK timeout is ONCE_LOAD_TIME_OUT - 500, so 5000 ms with the defaults. onTimeout
        // then usually arrives before the 5500 ms handler message and can still fall back to
        // another network.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {  // 加载失败错误回调
                weakHandler.removeCallbacksAndMessages(null);

                //开屏jy日志：加载头条失败
                UmengTjUtil.tongji("SplashError", "tt" + code + "msg:" + message);
                TjUtil.tjSplashError("tt", code);
                skipContainer.stop();
                onFailed();
            }

            @Override
            public void onTimeout() { // SDK加载超时
                weakHandler.removeCallbacksAndMessages(null);
                // An SDK timeout is logged as -999, unlike the handler timeout, which logs -998
                // for every network.
                TjUtil.tjSplashError("tt", -999);
                skipContainer.stop();
                onFailed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                weakHandler.removeCallbacksAndMessages(null);
                // Any views in the container are replaced by the SDK's splash view. The local skip
                // countdown is not started on this path.
                splashContainer.removeAllViews();
                splashContainer.addView(ad.getSplashView());
                // 设置开屏广告交互监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        //开屏jy日志：头条开屏广告点击
                        UmengTjUtil.tongji("SplashClick", "TTSplash");
                        TjUtil.tjSplashClick("tt");
                        skipContainer.stop();
                        if (splashAgentListener != null) {
                            splashAgentListener.onSplashClick();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        weakHandler.removeCallbacksAndMessages(null);
                        Logger.i(TAG, "splashTTADShow");
                        //开屏jy日志：TTSplash开屏广告展示曝光
                        UmengTjUtil.tongji("SplashImp", "TTSplash");
                        TjUtil.tjSplashImpl("tt");
                        if (splashAgentListener != null) {
                            splashAgentListener.onSplashPresent();
                        }
                    }

                    // The SDK's skip is forwarded as type 1 and its time-over as type 0, matching
                    // how the SkipButton listener treats type 1 as a user skip.
                    @Override
                    public void onAdSkip() {
                        //开屏jy日志：TTSplash开屏广告跳过
                        TjUtil.tjSplashSkip("tt");
                        skipContainer.stop();
                        if (splashAgentListener != null) {
                            splashAgentListener.onSplashSkip(1);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        //开屏jy日志：TTSplash广告展示结束
                        skipContainer.stop();
                        if (splashAgentListener != null) {
                            splashAgentListener.onSplashSkip(0);
                        }
                    }
                });
            }
        }, ONCE_LOAD_TIME_OUT - 500);// SDK超时略短于单次加载超时

        // 广告请求
        UmengTjUtil.tongji("SplashRequest", "TTSplash");
        TjUtil.tjSplashReq("tt", reqCount);
        reqCount ++;
    }

    /**
     * 加载Ubestkid渠道
     *
     * @param activity        activity
     * @param splashContainer splashContainer
     * @param adNetwork      adNetwork
     */
    private void loadGarsavikSplash(final Activity activity, final ViewGroup splashContainer, SkipButton skipContainer, TextView adTv, final Network adNetwork) {
        Logger.i(TAG, "load garsavik");

        AdListener adListener = new AdListener() {
            @Override
            public void onAdReady() {
                super.onAdReady();
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashSuccess();
                }
            }

            @Override
            public void onAdImpressed(GarsavikAdView adView) {
                weakHandler.removeCallbacksAndMessages(null);
                splashContainer.setVisibility(View.VISIBLE);
                adTv.setVisibility(View.VISIBLE);
                skipContainer.startRun();
                //点睛统计：开屏曝光成功
                UmengTjUtil.tongji("SplashImp", "Garsavik");
                TjUtil.tjSplashImpl("garsavik");
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashPresent();
                }
            }

            @Override
            public void onAdDismissed() {
                skipContainer.stop();
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashDismissed();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                Logger.e(TAG, message);
                weakHandler.removeCallbacksAndMessages(null);
                TjUtil.tjSplashError("garsavik", code);
                skipContainer.stop();
                onFailed();
            }

            @Override
            public void onAdClicked() {
                skipContainer.stop();
                //点睛统计：开屏点击
                UmengTjUtil.tongji("SplashClick", "Garsavik");
                TjUtil.tjSplashClick("garsavik");
                if (splashAgentListener != null) {
                    splashAgentListener.onSplashClick();
                }
            }
        };

        // The view is stored in the mGarsavikAdView field inherited from GarsavikAgent, so destroy
        // can release it.
        mGarsavikAdView = new GarsavikAdView(activity);
        mGarsavikAdView.setAdListener(adListener);

        // 根据容器容量计算实际范围
        splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not add the view
                // again or send a second request.
                splashContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int height = splashContainer.getHeight();
                int width = splashContainer.getWidth();
                // 保证宽为较小边、高为较大边
                if (width > height) {
                    width = width ^ height;
                    height = height ^ width;
                    width = width ^ height;
                }
                splashContainer.addView(mGarsavikAdView);
                mGarsavikAdView.loadAd(width, height, adNetwork.appId, adNetwork.placementId);

                // 广告请求
                UmengTjUtil.tongji("SplashRequest", "Garsavik");
                // Unlike the other loaders, reqCount advances only once layout has happened, so a
                // destroy before layout logs no request.
                TjUtil.tjSplashReq("garsavik", reqCount);
                reqCount ++;
            }
        });
    }

    /**
     * Clears pending timeouts and releases the Baidu and Garsavik views. Nulling the fields makes
     * any later startLoad report failure instead of touching views.
     */
    public void destroy() {
        weakHandler.removeCallbacksAndMessages(null);

        splashActivity = null;
        splashParentContainer = null;
        gdtSplash = null;
        if (baiduSplash != null) {
            baiduSplash.destroy();
        }
        baiduSplash = null;
        ttSplashAd = null;
        if (mGarsavikAdView != null) {
            mGarsavikAdView.destroy();
        }
        mGarsavikAdView = null;
        // With validNetworks and loadNetwork null, a late onFailed reports failure instead of
        // loading, and the timeout handler skips its per-network logging.
        validNetworks = null;
        loadNetwork = null;

        Logger.i(TAG, "splashDestroy");
    }

    /**
     * Built in the field initializer, so it exists before loadSplash runs. Every success, failure
     * and destroy path clears all its messages, and message 100 is the only one it handles.
     */
    private WeakHandler weakHandler =  new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
            switch (msg.what) {
                case 100: { // 加载超时
                    // The timeout is logged as -998 under the current network's name, then all
                    // messages are cleared and failure reported. Unlike onFailed, this path never
                    // moves on to the next network.
                    if (splashAgentListener != null) {
                        // 超时统计：开屏各个渠道错误回调
                        if (loadNetwork != null) {
                            switch (loadNetwork.networkType) {
                                case NetworkTT:
                                    TjUtil.tjSplashError("tt", -998);
                                    break;
                                case NetworkGDT:
                                    TjUtil.tjSplashError("gdt", -998);
                                    break;
                                case NetworkGarsavik:
                                    TjUtil.tjSplashError("garsavik", -998);
                                    break;
                                case NetworkBaidu:
                                    TjUtil.tjSplashError("baidu", -998);
                                    break;
                                case NetworkGoogle:
                                    TjUtil.tjSplashError("google", -998);
                                    break;
                                case NetworkLeqing:
                                    TjUtil.tjSplashError("leqing", -998);
                                    break;
                                case NetworkFacebook:
                                    TjUtil.tjSplashError("facebook", -998);
                                    break;
                            }
                        }

                        weakHandler.removeCallbacksAndMessages(null);
                        splashAgentListener.onSplashFailed("超时");
                    }
                }
                break;
                default:
                    break;
            }
        }
    });
}
