// Stand-in for the ad mediation SDK: there is no ad network here. Each load answers with an ad at
// once, unless a test sets the next load to fail or come back empty, or the next reward video to be skipped.
package com.xiaomi.ad.mediation;

public class AdStandIn {
    public static MMAdError nextLoadError;
    public static boolean nextLoadEmpty;
    public static boolean nextRewardSkipped;

    public static MMAdError takeLoadError() {
        MMAdError error = nextLoadError;
        nextLoadError = null;
        return error;
    }

    public static boolean takeLoadEmpty() {
        boolean empty = nextLoadEmpty;
        nextLoadEmpty = false;
        return empty;
    }

    public static boolean takeRewardSkipped() {
        boolean skipped = nextRewardSkipped;
        nextRewardSkipped = false;
        return skipped;
    }
}
