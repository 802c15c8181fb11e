/*
 * Checks how the app starts and ends. Launching is expected to give an AppActivity under
 * MyApplication with an empty, hidden banner container already attached, with no script sent, and
 * with a reward video loaded and kept. exit is expected to finish the activity, and destroying it
 * to remove the banner and destroy the kept reward ad.
 */
package com.veldetix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameRun {
    @Test
    public void launcherStartsTheGameWithAHiddenBannerAndAKeptRewardAd() throws Exception {
        AppActivity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals(View.GONE, activity.getContainer().getVisibility());
        assertEquals(0, activity.getContainer().getChildCount());
        // A non-null parent shows that addContentView really attached the container.
        assertNotNull(activity.getContainer().getParent());
        assertEquals(0, scripts(0).size());

        // the kept ad shows: a new load would fail here
        AdStandIn.nextLoadError = new MMAdError(-1, "no fill");
        SdkManager.showRewardVideoAd();
        assertEquals(List.of("cc.rewardVideoAdCallback_android(0,\"\")"), scripts(1));
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        launch();
        SdkManager.exit();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheActivityDestroysItsAds() throws Exception {
        launch();
        SdkManager.showBannerAd();
        idle();
        assertEquals(1, activity.getContainer().getChildCount());
        // The ad is taken before destroy so the same object can be checked afterwards.
        MMRewardVideoAd kept = (MMRewardVideoAd) getField(ADManager.getInstance(), "mMmRewardVideoAd");

        // Runs the lifecycle down to onDestroy, which calls SdkManager.onDestroy before the
        // activity's own teardown.
        controller.pause().stop().destroy();
        assertEquals(0, activity.getContainer().getChildCount());
        assertTrue(kept.isDestroyed());
    }
}
