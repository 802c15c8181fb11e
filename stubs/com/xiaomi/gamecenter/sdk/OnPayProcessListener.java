// Stand-in for the game-center SDK's pay answer (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int returnCode);
}
