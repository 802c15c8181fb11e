// Stand-in for the ad mediation SDK's load error (see AdStandIn).
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;
    public final String externalErrorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
        this.errorMessage = errorMessage;
    }
}
