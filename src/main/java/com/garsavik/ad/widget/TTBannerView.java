/*
 * Loads one native ad from the ad SDK and draws it as a banner. The sized constructors fix the
 * view's size and build the AdSlot through init(). loadAd() sends the request, and adListener
 * keeps the first ad returned and calls setAdData(). setAdData() inflates the banner layout, fills
 * in the image, title and description, sets the action button by interaction type and registers
 * the views with the SDK for clicks. The dislike icon opens the SDK's dislike dialog, and picking
 * a reason removes the banner.
 */
package com.garsavik.ad.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsavik.ad.R;
import com.garsavik.ad.TjUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.foundation.util.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class TTBannerView extends RelativeLayout {

    private static final String TAG = "BannerAgent";

    private TTAdNative ttAdNative;
    private AdSlot adSlot;
    private TTNativeAd ttNativeAd;
    private int bannerWidth;
    private int bannerHeight;

    public TTBannerView(Context context, String appid, String codeId, int width, int height) {
        // The ratio defaults to 16:9, so a height of 100 asks the SDK for an image of (int) (100 *
        // 1.7777778) = 177 by 100.
        this(context, appid, codeId, width, height, 16.f / 9);
    }

    public TTBannerView(Context context, String appid, String codeId, int width, int height, float ratio) {
        super(context);
        bannerWidth = width;
        bannerHeight = height;
        // The width and height go straight into RelativeLayout parameters, so they are in pixels.
        setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
        // The image size requested from the SDK comes from the height and the ratio, not from the
        // banner width.
        init(appid, codeId, (int) (height * ratio), height);
    }

    /**
     * The AttributeSet constructors do not run init(), so ttAdNative and adSlot stay unset for
     * views built this way.
     */
    public TTBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(String appid, String codeId, int adWidth, int adHeight) {
        TTAdManager adManager = TTAdManagerHolder.getInstance(getContext(), appid);
        adManager.requestPermissionIfNecessary(getContext());

        ttAdNative = adManager.createAdNative(getContext());
        // Asks for exactly one ad with deep links allowed; the image size is the one computed by
        // the caller.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
    }

    public void loadAd() {
        try {
            // Any exception from the request is logged and swallowed, and no banner is shown.
            ttAdNative.loadNativeAd(adSlot, adListener);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "load tt banner error");
        }
    }

    private TTAdNative.NativeAdListener adListener = new TTAdNative.NativeAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.e(TAG, "load tt native banner error" + message);
            // The SDK's error code is reported so load failures can be counted.
            TjUtil.tjBannerError("tt", code);
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            // A null or empty result is ignored; from a non-empty one only the first ad is used.
            if (list != null && !list.isEmpty()) {
                ttNativeAd = list.get(0);
                Logger.i(TAG, "load tt native banner success");
                try {
                    setAdData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private void setAdData() {
        if (ttNativeAd == null) {
            return;
        }
        // The impression is counted as soon as the layout is filled, before the image has loaded.
        UmengTjUtil.tongji("BannerImp", "tt");
        TjUtil.tjBannerImpl("tt");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tt_native_banner_ad_layout, null, false);
        // Any earlier banner is cleared, so each successful load replaces what is shown.
        removeAllViews();
        addView(view);

        if (ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty()) {
            TTImage image = ttNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Logger.i(TAG, "image:" + image.getImageUrl() + "\n标题" + ttNativeAd.getTitle());
                SimpleDraweeView imageView = view.findViewById(R.id.tt_native_banner_image);
                imageView.getLayoutParams().height = bannerHeight;
                //宽度适配
                int w = (int) ((float) image.getWidth() / image.getHeight() * bannerHeight);
                imageView.getLayoutParams().width = w;
                FrescoUtils.setController(imageView, image.getImageUrl());
            }
        }

        TextView titleTextView = view.findViewById(R.id.tt_native_banner_title);
        titleTextView.setText(ttNativeAd.getTitle());

        TextView descTextView = view.findViewById(R.id.tt_native_banner_desc);
        descTextView.setText(ttNativeAd.getDescription());

        ImageView iconDislike = view.findViewById(R.id.tt_native_banner_dislike);
        bindDislikeAction(ttNativeAd, iconDislike);

        Button creativeButton = view.findViewById(R.id.tt_native_banner_creative);

        // 按互动类型设置按钮文字
        switch (ttNativeAd.getInteractionType()) {
            case 2:
            case 3:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("查看详情");
                break;
            case 5:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("立即拨打");
                break;
            case 4:
                // This cast needs the view's context to be an Activity; bindDislikeAction makes
                // the same cast.
                ttNativeAd.setActivityForDownloadApp((Activity) getContext());
                creativeButton.setText("查看详情");
                creativeButton.setVisibility(View.VISIBLE);
                ttNativeAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (creativeButton != null) {
                            creativeButton.setText("开始下载");
                        }
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (creativeButton != null) {
                            // A total of zero or less shows 0%, so the division below never runs
                            // on a zero total.
                            if (totalBytes <= 0) {
                                creativeButton.setText("下载中 进度: 0%");
                            } else {
                                // The multiplication is done in long before the division, so the
                                // result is a whole percentage: 250 of 1000 bytes shows 25%.
                                creativeButton.setText("下载中 进度: " + (currBytes * 100 / totalBytes) + "%");
                            }
                        }
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (creativeButton != null) {
                            if (totalBytes <= 0) {
                                creativeButton.setText("下载暂停 已完成: 0%");
                            } else {
                                creativeButton.setText("下载暂停 已完成: " + (currBytes * 100 / totalBytes) + "%");
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (creativeButton != null) {
                            creativeButton.setText("重新下载");
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (creativeButton != null) {
                            creativeButton.setText("点击打开");
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (creativeButton != null) {
                            creativeButton.setText("点击安装");
                        }
                    }
                });
                break;
            default:
                // Any other interaction type hides the action button.
                creativeButton.setVisibility(View.GONE);
                break;
        }
        // adModeView为广告的视图
        List<View> adModeViews = new ArrayList<View>();

        // The whole inflated layout is the clickable ad area, while the action button is
        // registered separately as the creative view.
        adModeViews.add(view);

        // 广告的视图包含的点击按钮
        List<View> creativeViews = new ArrayList<View>();

        creativeViews.add(creativeButton);
        // The interaction listener is passed by value here, so a listener set after this ad is
        // drawn only applies to the next ad drawn.
        ttNativeAd.registerViewForInteraction((ViewGroup) view, adModeViews, creativeViews, iconDislike, adInteractionListener);
    }

    private TTNativeAd.AdInteractionListener adInteractionListener;

    public void setAdInteractionListener(TTNativeAd.AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        // The SDK may return no dialog; the icon then does nothing when tapped.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) getContext());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Clearing the children empties the banner; the view itself stays in its
                    // parent.
                    removeAllViews();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * Only the SDK references are dropped; the views already shown stay in place.
     */
    public void destroy() {
        adSlot = null;
        ttAdNative = null;
        ttNativeAd = null;
    }

}
