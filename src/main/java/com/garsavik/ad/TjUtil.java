/*
 * Wraps BlhTjUtil.tj with one static method per ad event for the splash, banner and reward
 * placements. All but tjSplashNetReq and tjRewardShow1 build a fresh JSONObject holding the
 * platform under "adv_platform", plus "seq" or "adv_errorcode" where the method takes them, and
 * pass it with a fixed event key; those two send the key alone. The methods keep no state, so
 * callers may use them in any order. A JSONException raised while filling the object is caught and
 * dropped, so that event is not sent and the caller never sees an error.
 */
package com.garsavik.ad;

import com.garsavik.foundation.util.tj.BlhTjUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TjUtil {
    /**
     * Sends only the key, with no payload object, unlike the platform-tagged splash methods below.
     */
    public static void tjSplashNetReq(){
        BlhTjUtil.tj("badv_splash_netreq");
    }

    /**
     * seq is stored as an int with no range check; a call with ("gdt", 2) yields
     * {"adv_platform":"gdt","seq":2} under the splash request key.
     */
    public static void tjSplashReq(String platform, int seq){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            infos.put("seq", seq);
            // tj sits inside the try, so it is reached only after both puts succeed; a failed put
            // skips the send entirely.
            BlhTjUtil.tj("badv_splash_request", infos);
        }catch (JSONException e){
        }
    }

    public static void tjSplashImpl(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_splash_imp", infos);
        }catch (JSONException e){
        }
    }

    public static void tjSplashClick(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_splash_click", infos);
        }catch (JSONException e){
        }
    }

    public static void tjSplashSkip(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_splash_skip", infos);
        }catch (JSONException e){
        }
    }

    /**
     * Same payload shape as the banner and reward error methods; only the event key differs.
     */
    public static void tjSplashError(String platform, int errorcode){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            infos.put("adv_errorcode", errorcode);
            BlhTjUtil.tj("badv_splash_error", infos);
        }catch (JSONException e){
        }
    }

    /**
     * BannerAgent calls this on every banner SDK request, including each timed reload, so the
     * count includes repeats for one placement.
     */
    public static void tjBannerReq(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_banner_request", infos);
        }catch (JSONException e){
        }
    }

    /**
     * The key is spelled "imp" although the method says Impl; the key string, not the method name,
     * is what reaches tj.
     */
    public static void tjBannerImpl(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_banner_imp", infos);
        }catch (JSONException e){
        }
    }

    public static void tjBannerClick(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_banner_click", infos);
        }catch (JSONException e){
        }
    }

    /**
     * BannerAgent passes SDK error codes straight through, or a fixed -11 for Baidu, whose failure
     * callback supplies only a text reason.
     */
    public static void tjBannerError(String platform, int errorcode){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            infos.put("adv_errorcode", errorcode);
            BlhTjUtil.tj("badv_banner_error", infos);
        }catch (JSONException e){
        }
    }

    /**
     * The reward methods mirror the banner ones and add load, complete and skip steps; each builds
     * its own JSONObject, so no payload is shared between calls.
     */
    public static void tjRewardReq(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_request", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardLoad(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_load", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardImp(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_imp", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardClick(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_click", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardComplete(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_complete", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardSkip(String platform){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            BlhTjUtil.tj("badv_reward_skip", infos);
        }catch (JSONException e){
        }
    }

    public static void tjRewardError(String platform, int errorcode){
        try {
            JSONObject infos = new JSONObject();
            infos.put("adv_platform", platform);
            infos.put("adv_errorcode", errorcode);
            BlhTjUtil.tj("badv_reward_error", infos);
        }catch (JSONException e){
        }
    }

    /**
     * Like tjSplashNetReq, this sends the bare key with no platform attached.
     */
    public static void tjRewardShow1(){
        BlhTjUtil.tj("badv_reward_show1");
    }
}
