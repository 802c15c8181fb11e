// Stand-in for the ad mediation SDK's reward (see AdStandIn).
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
