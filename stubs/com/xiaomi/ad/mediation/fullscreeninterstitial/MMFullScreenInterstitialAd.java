// Stand-in for the ad mediation SDK's interstitial (see AdStandIn): showing it is seen, then closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String msg);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }

    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        listener.onAdShown(this);
        listener.onAdClosed(this);
    }
}
