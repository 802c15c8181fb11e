// Stand-in for the Cocos2d-x engine's activity: there is no engine or GL thread here, so a task
// meant for the GL thread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        // Unlike Cocos2d-x, which queues the task for the engine's GL render thread, this stub
        // posts it to the UI thread.
        runOnUiThread(runnable);
    }
}
