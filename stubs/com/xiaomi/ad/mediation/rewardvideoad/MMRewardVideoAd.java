// Stand-in for the ad mediation SDK's reward video (see AdStandIn): showing it is watched to the
// end and rewarded, or skipped when a test says so, then closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdError(MMRewardVideoAd ad, MMAdError adError);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private RewardVideoAdInteractionListener listener;
    private boolean destroyed;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Calls every listener method before returning, unlike the real SDK, whose callbacks follow
     * the video as it plays on screen.
     */
    public void showAd(Activity activity) {
        listener.onAdShown(this);
        if (AdStandIn.takeRewardSkipped()) {
            listener.onAdVideoSkipped(this);
        } else {
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
        }
        listener.onAdClosed(this);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
