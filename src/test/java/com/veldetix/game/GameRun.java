/*
 * Base for the Robolectric tests. Before every test it resets the statics that would otherwise
 * carry over inside the one JVM: the ADManager and SdkManager singletons, the tap throttle,
 * AdStandIn's one-shot flags and the bridge's script list. A test then launches the real launcher
 * activity and waits either on the main looper or on scripts sent from other threads.
 * Robolectric's main looper is paused, so posted work runs only when a test idles it.
 */
package com.veldetix.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.ad.mediation.AdStandIn;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts each test as a fresh process would: singletons and stand-in settings cleared. */
public abstract class GameRun {
    protected ActivityController<? extends AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void freshProcess() throws Exception {
        // The fields are found by name through reflection, so renaming instance or lastClickTime
        // makes every test fail with NoSuchFieldException.
        setStatic(ADManager.class, "instance", null);
        setStatic(SdkManager.class, "instance", null);
        // With the clock at any non-negative value, the gap from -60000 is at least 60000 ms, far
        // past the 1000 ms interval.
        setStatic(Utils.class, "lastClickTime", -60_000L); // no tap in the last minute
        AdStandIn.nextLoadError = null;
        AdStandIn.nextLoadEmpty = false;
        AdStandIn.nextRewardSkipped = false;
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /** Launches the app's launcher activity as Android does. */
    protected AppActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager checks the manifest too: if the
        // launcher is not an AppActivity, asSubclass throws ClassCastException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends AppActivity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(AppActivity.class);
        // setup runs create, start, post-create, resume and visible, so onCreate and its
        // SdkManager.init have finished when it returns.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The scripts the game got, after the main thread has run what is due; waits for answers from other threads. */
    protected static List<String> scripts(int atLeast) throws InterruptedException {
        // Polls up to 100 times, sleeping 50 ms between rounds, which is about five seconds, and
        // idles the main looper each round. If fewer than atLeast arrive it still returns what it
        // has, so the caller's assertEquals reports the shortfall. With atLeast 0 it returns after
        // one idle.
        for (int i = 0; i < 100; i++) {
            idle();
            if (Cocos2dxJavascriptJavaBridge.scripts.size() >= atLeast) {
                break;
            }
            Thread.sleep(50);
        }
        // Returns a copy, so scripts that arrive later don't change a list the caller holds.
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
    }

    protected static Object getField(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, not at inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
