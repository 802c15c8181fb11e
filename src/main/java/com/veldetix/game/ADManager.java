/*
 * Shows reward-video, banner and full-screen interstitial ads through the Xiaomi mediation SDK for
 * a Cocos2d-x activity, and reports reward results to SdkManager. A single shared instance must
 * get init(activity) before any show method, because every SDK object is built with mActivity and
 * the interstitial loader is created only there. The reward ad is preloaded at init and shown on
 * request, then reloaded 2 seconds after each close, with isloading blocking overlapping requests.
 * Banners and interstitials each load on demand, are gated by a MyApplication flag, and are held
 * back for 30 seconds after the user last closed one.
 */
package com.veldetix.game;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;

public class ADManager {
    /**
     * Held in a static field and created on the first getInstance call, so every caller shares the
     * same activity and ad state.
     */
    private static ADManager instance;
    private static String TAG = "SDKManagerLog";
    private AppActivity mActivity;
    private boolean isBannerShow;

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * The activity must be stored first because each init helper passes it to SDK constructors.
     * initReward(true) only preloads. initInter must run before showInterstitialAd, which calls
     * load on the loader created there.
     */
    public void init(AppActivity activity) {
        this.mActivity = activity;
        initBanner();
        initReward(true);
        initNative();
        initInter();

    }

    private void initInter() {
        mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(mActivity, INTER_ID);
        mmAdFullScreenInterstitial.onCreate();
    }

    /**
     * When init is true the loaded ad is only kept for later; when false it is shown as soon as it
     * arrives, which is the path showRewardVideo takes when no usable ad is held. Each call builds
     * a new MMAdRewardVideo that replaces the previous one.
     */
    private void initReward(boolean init) {
        mAdRewardVideo = new MMAdRewardVideo(mActivity, REWARD_ID);
        mAdRewardVideo.onCreate();
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.rewardCount = 0;
        mmAdConfig.rewardName = "";
        mmAdConfig.userId = "test1234";
        mmAdConfig.setRewardVideoActivity(mActivity);
        mAdRewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // The loaded ad is kept so that showRewardVideo can later show it directly without
                // waiting for another load.
                mMmRewardVideoAd = ad;
                mMmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                        // Clearing the flag lets the next button tap start a new attempt after a
                        // playback error.
                        isloading = false;
                        Toast.makeText(mActivity, "激励视频加载失败，请多点击几次按钮重试～", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

                    }

                    @Override
                    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {

                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                        // Code 1 tells SdkManager that no reward is due.
                        SdkManager.getInstance().onRewardVideoAdCallback(1, "跳过视频无法获得奖励");
                        Toast.makeText(mActivity, "跳过视频无法获得奖励", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                        // The Handler posts to the calling thread's looper. isloading stays true
                        // for these 2000 ms, so taps during the wait are ignored. A fresh ad is
                        // then preloaded so the next request can show it immediately.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isloading = false;
                                initReward(true);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                        // Code 0 with an empty message reports a granted reward.
                        SdkManager.getInstance().onRewardVideoAdCallback(0, "");
                    }
                });
                // Only requests coming from showRewardVideo (init false) show on load; the preload
                // at init does not.
                if (!init) {
                    mMmRewardVideoAd.showAd(mActivity);
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // A load failure clears the guard and reports code 1 with a retry message through
                // SdkManager, so callers get a result even though nothing was shown.
                isloading = false;
                SdkManager.getInstance().onRewardVideoAdCallback(1, "激励视频加载失败，请多点击几次按钮重试～");
            }
        });
    }

    /**
     * Set by showRewardVideo and cleared only by an error callback or by the delayed reload after
     * a close, so at most one reward request runs at a time.
     */
    private boolean isloading = false;

    /**
     * Example: the first tap sets isloading and shows the held ad if it exists and is not
     * destroyed, or else loads one with init false. A second tap before the ad closes or fails
     * returns silently.
     */
    public void showRewardVideo() {
        if (isloading) {
            return;
        }
        isloading = true;
        Toast.makeText(mActivity, "正在加载激励视频", Toast.LENGTH_SHORT).show();
        if (mMmRewardVideoAd != null && !mMmRewardVideoAd.isDestroyed()) {
            mMmRewardVideoAd.showAd(mActivity);
        } else {
            initReward(false);
        }
    }

    private static final String BANNER_ID = "YOUR_BANNER_AD_ID";
    private MMAdBanner mAdBanner;
    private MMBannerAd mBannerAd;

    private void initBanner() {
    }

    /**
     * Starts at 0, so the first call passes the check because the current time is far above 30000
     * ms.
     */
    private long lastCloseTime;  //30s 再次显示

    /**
     * Example of the cooldown: if a banner was closed at t=100000 ms, a call at t=120000 gives
     * 20000 < 30000 and returns, while a call at t=131000 proceeds. Each passing call creates a
     * new MMAdBanner and loads into the activity's container.
     */
    public void showBannerAd() {
        if (MyApplication.is_showHengPing == 0) {
            return;
        }
        if (System.currentTimeMillis() - lastCloseTime < 30000) {
            Log.e(TAG, "banner 30s cd");
            return;
        }
        Log.e(TAG, "showBannerAd");
        mAdBanner = new MMAdBanner(mActivity, BANNER_ID);
        mAdBanner.onCreate();

        MMAdConfig bannerConfig = new MMAdConfig();
        bannerConfig.supportDeeplink = true;
        bannerConfig.viewWidth = 300;
        bannerConfig.viewHeight = 45;
        bannerConfig.setBannerContainer(mActivity.getContainer());
        bannerConfig.setBannerActivity(mActivity);
        mAdBanner.load(bannerConfig, new MMAdBanner.BannerAdListener() {

            @Override
            public void onBannerAdLoadError(MMAdError adError) {
                Log.e(TAG, "onBannerAdLoadError:" + adError.errorCode + "..." + adError.externalErrorCode + "..." + adError.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // A null or empty result shows nothing. Otherwise the previously held banner is
                // destroyed before being replaced, so only the newest one is kept.
                if (ads != null && ads.size() > 0) {
                    if (mBannerAd != null) {
                        mBannerAd.destroy();
                    }
                    mBannerAd = ads.get(0);
                } else {
                    return;
                }
                mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdDismissed() {
                        // A user dismissal starts the 30-second banner cooldown.
                        isBannerShow = false;
                        lastCloseTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdShow() {
                        isBannerShow = true;
                    }

                    @Override
                    public void onAdRenderFail(int errorCode, String msg) {
                        Log.e(TAG, "onAdRenderFail:" + errorCode + "..." + msg);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                });

                // Called right after show is requested, before any onAdShow or onAdRenderFail
                // callback reports the outcome.
                mActivity.showBanner();

            }
        });

    }

    /**
     * The cooldown restarts only if a banner was actually showing, so closing with none visible
     * does not delay the next banner; the activity's closeBanner is called in every case.
     */
    public void closeBanner() {
        Log.e(TAG, "closeBanner");
        if (isBannerShow) {
            lastCloseTime = System.currentTimeMillis();
        }
        isBannerShow = false;
        mActivity.closeBanner();
    }


    private static final String NATIVE_ID = "YOUR_NATIVE_AD_ID";
    private MMAdFeed mAdFeed;
    private MMFeedAd mMmFeedAd;
    private MMRewardVideoAd mMmRewardVideoAd;
    private MMAdRewardVideo mAdRewardVideo;
    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    private MMRewardVideoAd rewardVideoAd;
    private static final String REWARD_ID = "YOUR_REWARD_AD_ID";
    private static final String INTER_ID = "YOUR_INTERSTITIAL_AD_ID";
    /**
     * Set when an interstitial closes; showInterstitialAd uses it for the same 30000 ms cooldown
     * as banners.
     */
    private long interLastCloseTime;  // 再次显示

    private void initNative() {
    }

    public void showNativeAd() {
    }

    /**
     * Gated by is_showChaPing and the cooldown. Each passing call loads a fresh ad with the loader
     * created in initInter and shows it as soon as it arrives.
     */
    public void showInterstitialAd() {
        if (MyApplication.is_showChaPing == 0) {
            return;
        }
        if (System.currentTimeMillis() - interLastCloseTime < 30000) {
            Log.e(TAG, "inter 30s cd");

            return;
        }
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener interstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError adError) {
                Log.e(TAG, "InterstitialAdLoadError:" + adError.errorCode + "..." + adError.externalErrorCode + "..." + adError.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                // A null ad is logged as a load error with code -100 and nothing is shown.
                if (ad == null) {
                    Log.e(TAG, "InterstitialAdLoadError:" + "-100");
                } else {
                    ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                        @Override
                        public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String msg) {
                            Log.e(TAG, "onAdRenderFail:" + errorCode + "..." + msg);
                        }

                        @Override
                        public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                        }

                        @Override
                        public void onAdShown(MMFullScreenInterstitialAd ad) {
                            // Hiding the banner while the interstitial is on screen goes through
                            // closeBanner, which also starts the banner cooldown if a banner was
                            // visible.
                            closeBanner();
                        }

                        @Override
                        public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                        }

                        @Override
                        public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                        }

                        @Override
                        public void onAdClosed(MMFullScreenInterstitialAd ad) {
                            interLastCloseTime = System.currentTimeMillis();
                        }
                    });
                    ad.showAd(mActivity);
                }
            }
        };
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.setInsertActivity(mActivity);
        mmAdFullScreenInterstitial.load(mmAdConfig, interstitialAdListener);
    }


    /**
     * Destroys whichever banner, reward and feed ads are held. An exception from one destroy is
     * printed, and the destroys after it in the try block are skipped.
     */
    public void onDestroy() {
        try {
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }

            if (mMmRewardVideoAd != null) {
                mMmRewardVideoAd.destroy();
            }

            if (mMmFeedAd != null) {
                mMmFeedAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
