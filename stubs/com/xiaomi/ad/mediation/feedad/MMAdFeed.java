// Stand-in for the ad mediation SDK's native ad loader (see AdStandIn); nothing here loads one.
package com.xiaomi.ad.mediation.feedad;

public class MMAdFeed {
}
