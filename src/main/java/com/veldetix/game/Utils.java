/*
 * Two helpers that share no state: a process-wide tap throttle, and a check that the active
 * network is connected.
 */
package com.veldetix.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public class Utils {
    private static final long DOUBLE_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /** True when called again within DOUBLE_CLICK_INTERVAL ms of the last accepted call. */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. A
        // rejected call leaves lastClickTime alone, so the window runs from the last accepted tap.
        // For example, taps at 5000, 5600 and 6100 ms give false, true and false.
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when the active network is connected. */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so the null check comes
        // first.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
