// Stand-in for the ad mediation SDK's reward video loader (see AdStandIn).
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError adError);
    }

    public MMAdRewardVideo(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdError error = AdStandIn.takeLoadError();
        if (error != null) {
            listener.onRewardVideoAdLoadError(error);
            return;
        }
        listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
    }
}
