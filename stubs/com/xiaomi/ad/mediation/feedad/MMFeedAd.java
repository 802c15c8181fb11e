// Stand-in for the ad mediation SDK's native ad (see AdStandIn).
package com.xiaomi.ad.mediation.feedad;

public class MMFeedAd {
    public void destroy() {
    }
}
