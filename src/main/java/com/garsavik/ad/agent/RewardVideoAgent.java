/*
 * Loads, queues and plays reward video ads from the bytedance SDK for one Activity. The
 * constructor reads the "reward" enable flag, a daily completion cap and the placement network,
 * then schedules a one-minute expiry scan through expireCheckHandler. loadAd requests an ad; once
 * its video is cached, it is wrapped in a RewardVideoAd, appended to rewardVideoAds, and
 * registered observers are notified. fetchOne takes ads from the front of that list, and
 * showReward plays one and forwards SDK callbacks to a RewardVideoAdListener. Each completed video
 * raises hasCompleteCount, which isMaxComplete compares with the cap per calendar day.
 */
package com.garsavik.ad.agent;

import android.app.Activity;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.Network;
import com.garsavik.ad.TjUtil;
import com.garsavik.ad.widget.TTAdManagerHolder;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.foundation.util.WeakHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RewardVideoAgent implements WeakHandler.IHandler{

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private final String TAG = "RewardVideoAgent";

    /**
     * Start of the day the completion count belongs to; isMaxComplete moves it to the current time
     * when the day changes.
     */
    private Date firstLoadDate = new Date(); // 第一次加载广告的时间
    private int maxCompleteCount = 20; // 一天内最大的广告成功数量，默认是20
    private int hasCompleteCount = 0;
    /**
     * Minutes between expiry scans, giving a delay of 1 × 60 × 1000 = 60,000 ms per scheduled
     * message.
     */
    private final int SCAN_EXPIRE_DELAY_M = 1; // 1分钟扫描一次过期广告

    private boolean enable = false;

    private Network loadNetwork;

    /**
     * Ads ready to show, oldest first: filled by the cache callback, drained by fetchOne and
     * pruned by handleMsg.
     */
    private List<RewardVideoAd> rewardVideoAds = new ArrayList<>();

    private int orientation = HORIZONTAL; // 默认是横屏
    public Activity activity;

    private WeakHandler expireCheckHandler = new WeakHandler(this);
    /**
     * This is the only message code used, so removeMessages in handleMsg clears every pending
     * scan.
     */
    private final int EXPIRE_MSG_WHAT = 1;

    public RewardVideoAgent(int orientation, Activity activity){
        this.activity = activity;
        this.orientation = orientation;
        // When the flag is off, the constructor stops here. loadNetwork stays null and no expiry
        // timer is scheduled, so loadAd and fetchOne do nothing.
        enable = AdManager.getInstance().getAdEnable("reward");
        if(!enable){
            return;
        }
        //读平台ab开关
        try {
            String max = ConfigManager.getInstance(activity).getConfigParams("RewardMax");
            // A missing or non-numeric RewardMax throws and is ignored, and values below 1 are
            // also ignored; in both cases the cap stays at 20. For example, "5" sets the cap to 5,
            // while "0" leaves it at 20.
            int maxCount = Integer.parseInt(max);
            if (maxCount >= 1){
                maxCompleteCount = maxCount;
            }
        } catch (Exception ignore) {
        }
        loadNetwork = AdManager.getInstance().getNetworkByPlacement("reward", false);

        // 刷新一下定时器
        refreshTimer();
    }

    public void loadAd(){
        if(!enable || loadNetwork == null) return;

        //如果是同一天，完成的次数超了就不再加载
        if(isMaxComplete()) return;

        // Only NetworkTT issues a request; the Baidu case and any other type load nothing.
        switch (loadNetwork.networkType){
            case NetworkTT:
                loadTTReward(loadNetwork);
                break;
            case NetworkBaidu:
                break;
        }
    }

    /**
     * Resets the count as a side effect when the stored date is not the current date. Example with
     * a cap of 20: after 20 completions today it returns true; the first call on the next day sets
     * the count to 0 and returns false.
     */
    public boolean isMaxComplete() {
        long now = System.currentTimeMillis();

        if (CommonUtil.isSameDate(now, firstLoadDate.getTime())) {
            if (hasCompleteCount >= maxCompleteCount) {
                return true;
            }
        } else {
            firstLoadDate = new Date(now);
            hasCompleteCount = 0;
        }
        return false;
    }

    private void loadTTReward(Network network) {
        int [] screenSize = CommonUtil.getScreenSize(activity);
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance(activity.getApplicationContext(), network.appId);
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        // 如果没权限，就去申请
        ttAdManager.requestPermissionIfNecessary(activity);

        // Any orientation other than HORIZONTAL (2) is sent as VERTICAL (1); for example, 0
        // becomes 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(network.placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenSize[0], screenSize[1])
                .setRewardName("星星兔") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(orientation == HORIZONTAL ? HORIZONTAL : VERTICAL) //设置横竖屏
                .build();

        UmengTjUtil.tongji("RewardVideoRequest", "TT");
        TjUtil.tjRewardReq("tt");
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Holds the ad between the load and cached callbacks, so an ad is queued only after
            // its video has been cached.
            private TTRewardVideoAd ttRewardVideoAd;
            @Override
            public void onError(int code, String message) {
                Logger.e(TAG, "loadError:" + code + message);
                TjUtil.tjRewardError("tt", code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ttRewardVideoAd = ad;
                Logger.d(TAG, "load succsss");
            }

            @Override
            public void onRewardVideoCached() {
                if (ttRewardVideoAd != null) {
                    // The 55-minute expiry is counted from this moment, when caching finished, not
                    // from the request.
                    RewardVideoAd rewardVideoAd = new RewardVideoAd(ttRewardVideoAd, network);
                    rewardVideoAds.add(rewardVideoAd);
                    // Clearing the field means a repeated cached callback cannot queue the same ad
                    // twice.
                    ttRewardVideoAd = null;
                    enable = true;
                    notifyObserver();
                    Logger.d(TAG, "cache succsss");
                    TjUtil.tjRewardLoad("tt");
                }
            }
        });
    }

    private void notifyObserver() {
        for(RewardVideoLoadObserver observer : rewardVideoLoadObservers){
            observer.onLoadSuccess();
        }
    }

    /**
     * Reports 999001 when the queue is empty, and also starts a load. Reports 999002 when the head
     * has expired; that ad is discarded and null is returned, and a queue left empty is refilled
     * by a later call or by the expiry scan. Example: with one valid ad queued, the call returns
     * it and, the queue now empty, starts loadAd.
     */
    public synchronized RewardVideoAd fetchOne() {
        if(!enable || loadNetwork == null) {
            return null;
        }
        if(rewardVideoAds.isEmpty()){
            tjFetchError(loadNetwork, 999001);
            loadAd();
            return null;
        }
        RewardVideoAd ad =  rewardVideoAds.remove(0);
        if(!ad.isValid()){

            tjFetchError(loadNetwork, 999002);
            return null;
        }
        if(rewardVideoAds.isEmpty()) {
            loadAd();
        }
        TjUtil.tjRewardShow1();
        return ad;
    }

    /**
     * Ads from any network other than NetworkTT get onError at once, so the caller still receives
     * an ending callback.
     */
    public void showReward(RewardVideoAd rewardVideoAd, final RewardVideoAdListener rewardVideoAdListener) {
        Network network = rewardVideoAd.getNetwork();
        switch (network.networkType){
            case NetworkTT:
                showTTRewardVideoAd(rewardVideoAd.getTtRewardVideoAd(), rewardVideoAdListener);
                break;
            default:
                // 一个结束回调
                rewardVideoAdListener.onError();
                break;
        }
    }

    private void showTTRewardVideoAd(TTRewardVideoAd ad, final RewardVideoAdListener rewardVideoAdListener) {
        // The listener is attached before showing, so every playback callback reaches
        // rewardVideoAdListener.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                rewardVideoAdListener.onAdShow();
                Logger.d(TAG, "show tt");
            }


            @Override
            public void onAdVideoBarClick() {
                rewardVideoAdListener.onAdClick();
                Logger.d(TAG, "click tt");
                TjUtil.tjRewardClick("tt");
            }

            @Override
            public void onAdClose() {
                rewardVideoAdListener.onAdClose();
                Logger.d(TAG, "close tt");
            }

            //视频播放完毕
            @Override
            public void onVideoComplete() {
                rewardVideoAdListener.onVideoComplete();
                Logger.d(TAG, "complete tt");
                // Counted on video completion, whether or not the reward is later verified; this
                // is the only place the count that isMaxComplete checks is raised.
                hasCompleteCount ++; // 累加
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                rewardVideoAdListener.onRewardVerify(rewardVerify);
                // Only verified rewards are reported to TjUtil as completions.
                if(rewardVerify) {
                    TjUtil.tjRewardComplete("tt");
                }
                Logger.d(TAG, "verify tt" + rewardVerify);
            }
        });

        // If showing throws, the impression is not reported and the caller gets onError.
        try {
            ad.showRewardVideoAd(activity);
            TjUtil.tjRewardImp("tt");
        } catch (Exception e) {
            e.printStackTrace();
            rewardVideoAdListener.onError();
        }
    }

    private List<RewardVideoLoadObserver> rewardVideoLoadObservers = new ArrayList<>();
    /**
     * A null observer is ignored. Otherwise the observer is told at once if an ad is already
     * queued, or a load is started so a later cache callback will notify it. Registering the same
     * observer twice makes it get notified twice.
     */
    public void registerLoadObserver(RewardVideoLoadObserver rewardVideoLoadObserver){
        if(rewardVideoLoadObserver == null){
            return;
        }
        rewardVideoLoadObservers.add(rewardVideoLoadObserver);
        if(!rewardVideoAds.isEmpty()){
            // 加载好了就回调
            rewardVideoLoadObserver.onLoadSuccess();
        }else{
            // 去加载一波
            loadAd();
        }
    }

    /**
     * Removes one registration of the observer; a second registration, if there is one, stays.
     */
    public void unregisterLoadObserver(RewardVideoLoadObserver rewardVideoLoadObserver){
        rewardVideoLoadObservers.remove(rewardVideoLoadObserver);
    }

    private void refreshTimer(){
        //检查过期
        expireCheckHandler.sendEmptyMessageDelayed(EXPIRE_MSG_WHAT, SCAN_EXPIRE_DELAY_M * 60 * 1000);
    }

    // 这里是定时任务，去检查是否过期
    @Override
    public void handleMsg(Message msg) {
        //停掉消息，清除过期广告
        expireCheckHandler.removeMessages(EXPIRE_MSG_WHAT);
        // Pending scans were removed just above, and each path reschedules exactly one scan 60,000
        // ms later. An empty queue only triggers a load.
        if(rewardVideoAds.isEmpty()){
            // 去加载一波
            loadAd();
            // 刷新一下定时器
            expireCheckHandler.sendEmptyMessageDelayed(EXPIRE_MSG_WHAT, SCAN_EXPIRE_DELAY_M * 60 * 1000);
            return;
        }
        // Removing through the iterator keeps the loop valid while entries are dropped. An ad is
        // dropped once more than 55 minutes have passed since it was cached.
        Iterator<RewardVideoAd> iterator = rewardVideoAds.iterator();
        while(iterator.hasNext()){
            RewardVideoAd ad = iterator.next();
            if(!ad.isValid()){
                iterator.remove();
            }
        }

        // Reloads only if pruning emptied the queue.
        if(rewardVideoAds.isEmpty()){
            // 去加载一波
            loadAd();
        }
        // 刷新一下定时器
        expireCheckHandler.sendEmptyMessageDelayed(EXPIRE_MSG_WHAT, SCAN_EXPIRE_DELAY_M * 60 * 1000);
    }

    /**
     * Maps the network type to the label passed to TjUtil.tjRewardError; a type not listed reports
     * nothing.
     */
    private void tjFetchError(Network network, int code) {
        switch (network.networkType){
            case NetworkBaidu:
                TjUtil.tjRewardError("baidu", code);
                break;
            case NetworkFacebook:
                TjUtil.tjRewardError("facebook", code);
                break;
            case NetworkGDT:
                TjUtil.tjRewardError("gdt", code);
                break;
            case NetworkTT:
                TjUtil.tjRewardError("tt", code);
                break;
            case NetworkGarsavik:
                TjUtil.tjRewardError("garsavik", code);
                break;
            case NetworkLeqing:
                TjUtil.tjRewardError("leqing", code);
                break;
            case NetworkGoogle:
                TjUtil.tjRewardError("google", code);
                break;
        }
    }
}
