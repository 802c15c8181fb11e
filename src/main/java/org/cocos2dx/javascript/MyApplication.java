/*
 * Application class that keeps two static ad switches for the whole process; they can be changed
 * at run time.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class MyApplication extends Application {
    // ad switches read by ADManager: 1 shows the banner (HengPing) or the interstitial (ChaPing), 0 turns it off
    public static int is_showHengPing = 1;
    public static int is_showChaPing = 1;
}
