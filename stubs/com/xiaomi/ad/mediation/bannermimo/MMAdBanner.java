// Stand-in for the ad mediation SDK's banner loader (see AdStandIn).
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError adError);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    public MMAdBanner(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdError error = AdStandIn.takeLoadError();
        if (error != null) {
            listener.onBannerAdLoadError(error);
            return;
        }
        List<MMBannerAd> ads = new ArrayList<>();
        if (!AdStandIn.takeLoadEmpty()) {
            ads.add(new MMBannerAd(config));
        }
        listener.onBannerAdLoaded(ads);
    }
}
