// Stand-in for the ad mediation SDK's load settings (see AdStandIn).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    private ViewGroup bannerContainer;

    public void setRewardVideoActivity(Activity activity) {
    }

    public void setBannerActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
