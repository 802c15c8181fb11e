/*
 * Robolectric tests that call SdkManager's ad entry points and check what the game sees: the
 * banner container's children, and the scripts sent to the JavaScript bridge. tap runs the main
 * looper after each call so that posted work finishes before the asserts, and idleFor moves the
 * paused looper clock forward to test the cool-downs. Each ad's outcome is chosen in advance
 * through AdStandIn's one-shot flags. The @After resets the static ad switches, because GameRun
 * does not.
 */
package com.veldetix.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdError;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameRun {
    /**
     * The script the game is expected to receive for a watched video. A first argument of 0 marks
     * success, and the failures below send 1.
     */
    private static final String REWARDED = "cc.rewardVideoAdCallback_android(0,\"\")";
    private static final String LOAD_FAILED = "cc.rewardVideoAdCallback_android(1,\"激励视频加载失败，请多点击几次按钮重试～\")";

    @After
    public void switchesOn() {
        MyApplication.is_showHengPing = 1;
        MyApplication.is_showChaPing = 1;
    }

    /**
     * Counts banners only while the container is VISIBLE, so a filled but hidden container counts
     * as zero.
     */
    private int bannersOnScreen() {
        ViewGroup container = activity.getContainer();
        return container.getVisibility() == View.VISIBLE ? container.getChildCount() : 0;
    }

    /**
     * Makes the call, then runs everything already due on the main looper without moving its
     * clock.
     */
    private void tap(Runnable call) {
        call.run();
        idle();
    }

    @Test
    public void bannerShowsThenHides() throws Exception {
        launch();
        tap(SdkManager::showBannerAd);
        assertEquals(1, bannersOnScreen());
        tap(SdkManager::hideBannerAd);
        assertEquals(View.GONE, activity.getContainer().getVisibility());
        assertEquals(0, activity.getContainer().getChildCount());
    }

    @Test
    public void bannerWaitsOnlyAfterAShownBannerAndObeysItsSwitch() throws Exception {
        launch();
        MyApplication.is_showHengPing = 0;
        tap(SdkManager::showBannerAd);
        assertEquals(0, bannersOnScreen());
        MyApplication.is_showHengPing = 1;

        // an empty load shows nothing, so hiding it starts no cool-down
        AdStandIn.nextLoadEmpty = true;
        tap(SdkManager::showBannerAd);
        assertEquals(0, bannersOnScreen());
        tap(SdkManager::hideBannerAd);
        tap(SdkManager::showBannerAd);
        assertEquals(1, bannersOnScreen());

        // A banner that really showed starts a cool-down when it is hidden, so the very next show
        // is expected to add nothing.
        tap(SdkManager::hideBannerAd);
        tap(SdkManager::showBannerAd);
        assertEquals(0, bannersOnScreen());
    }

    @Test
    public void interstitialClosesTheBannerWhenItsSwitchIsOn() throws Exception {
        launch();
        tap(SdkManager::showBannerAd);
        // With the interstitial switch at 0 the banner is expected to stay; with it back at 1, the
        // interstitial that shows is expected to close the banner.
        MyApplication.is_showChaPing = 0;
        tap(SdkManager::showInterstitialAd);
        assertEquals(1, bannersOnScreen());
        MyApplication.is_showChaPing = 1;
        tap(SdkManager::showInterstitialAd);
        assertEquals(0, bannersOnScreen());
    }

    @Test
    public void interstitialWaitsThirtySecondsAfterItsClose() throws Exception {
        launch();
        // The first interstitial shows and closes within the call. The banner shown next survives
        // the second interstitial, which is expected to be refused because it falls inside the
        // thirty seconds after that close.
        tap(SdkManager::showInterstitialAd);
        tap(SdkManager::showBannerAd);
        tap(SdkManager::showInterstitialAd);
        assertEquals(1, bannersOnScreen());
    }

    @Test
    public void rewardVideoRewardsThenPreloadsTwoSecondsAfterClose() throws Exception {
        launch();
        // The toast and the reward both come from one tap, because the video is shown, rewarded
        // and closed inside showAd.
        tap(SdkManager::showRewardVideoAd);
        assertEquals("正在加载激励视频", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(REWARDED), scripts(1));

        // the preload is seen through its failure
        AdStandIn.nextLoadError = new MMAdError(-1, "no fill");
        // Advancing 1999 ms and then 1 ms pins the preload to exactly 2000 ms after the close. One
        // millisecond early, nothing has loaded; at 2000 ms the preload's failure is expected to
        // reach the game as LOAD_FAILED, even though no tap asked for it.
        idleFor(1999);
        assertEquals(1, scripts(1).size());
        idleFor(1);
        assertEquals(List.of(REWARDED, LOAD_FAILED), scripts(2));
    }

    @Test
    public void rewardVideoIgnoresTapsUntilTwoSecondsAfterClose() throws Exception {
        launch();
        tap(SdkManager::showRewardVideoAd);
        // At 1000 ms after the close a tap is dropped, and at 2000 ms one is answered with
        // REWARDED again. Neither tap counts as a double click, because each gap is at least the
        // 1000 ms interval.
        idleFor(1000);
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(REWARDED), scripts(1));
        idleFor(1000);
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(REWARDED, REWARDED), scripts(2));
    }

    @Test
    public void rewardVideoWithoutNetworkAnswersAndIgnoresADoubleTap() throws Exception {
        String noNetwork = "cc.rewardVideoAdCallback_android(1,\"当前没有网络连接！\")";
        launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.checkNet is false. The second tap in the same instant is
        // dropped as a double click. The one 1000 ms later is answered again, because the gap of
        // 1000 is not below the 1000 ms interval.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(SdkManager::showRewardVideoAd);
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(noNetwork), scripts(1));
        idleFor(1000);
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(noNetwork, noNetwork), scripts(2));
    }

    @Test
    public void rewardVideoSkippedGetsNoReward() throws Exception {
        launch();
        // A skipped video is expected to answer 1 with the skip message and give no reward.
        AdStandIn.nextRewardSkipped = true;
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of("cc.rewardVideoAdCallback_android(1,\"跳过视频无法获得奖励\")"), scripts(1));
    }

    @Test
    public void rewardVideoLoadErrorAnswersAndTheNextTapLoadsAndShows() throws Exception {
        // The first error is meant for the load started during launch, and its failure script is
        // then cleared. The second error fails the tap's own load, and a tap 1000 ms later is
        // expected to load again and be rewarded.
        AdStandIn.nextLoadError = new MMAdError(-1, "no fill");
        launch();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AdStandIn.nextLoadError = new MMAdError(-1, "no fill");
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(LOAD_FAILED), scripts(1));
        idleFor(1000);
        tap(SdkManager::showRewardVideoAd);
        assertEquals(List.of(LOAD_FAILED, REWARDED), scripts(2));
    }
}
