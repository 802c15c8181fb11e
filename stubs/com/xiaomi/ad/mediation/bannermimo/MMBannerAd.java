// Stand-in for the ad mediation SDK's banner (see AdStandIn): a plain coloured view in the container.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdDismissed();

        void onAdShow();

        void onAdRenderFail(int errorCode, String msg);

        void onAdClicked();
    }

    private final MMAdConfig config;
    private View view;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        ViewGroup container = config.getBannerContainer();
        float density = container.getResources().getDisplayMetrics().density;
        view = new View(container.getContext());
        view.setBackgroundColor(Color.rgb(255, 160, 0));
        container.addView(view, new ViewGroup.LayoutParams((int) (config.viewWidth * density),
                (int) (config.viewHeight * density)));
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
