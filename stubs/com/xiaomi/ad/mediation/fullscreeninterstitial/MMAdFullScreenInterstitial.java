// Stand-in for the ad mediation SDK's interstitial loader (see AdStandIn).
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError adError);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    public MMAdFullScreenInterstitial(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        MMAdError error = AdStandIn.takeLoadError();
        if (error != null) {
            listener.onFullScreenInterstitialAdLoadError(error);
            return;
        }
        listener.onFullScreenInterstitialAdLoaded(AdStandIn.takeLoadEmpty() ? null : new MMFullScreenInterstitialAd());
    }
}
