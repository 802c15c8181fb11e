// Stand-in for the game-center SDK: there is no game center or store here. Login answers 0 with
// this device's local account unless a test sets the next code; pay answers unpaid (cancelled)
// unless a test's own call sets the next pay code; each order report is kept.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    private static final int PAY_CANCELLED = -18004;
    private static MiCommplatform instance;
    private static Integer nextLoginCode;
    private static Integer nextPayCode;

    public final List<MiBuyInfo> purchases = Collections.synchronizedList(new ArrayList<MiBuyInfo>());
    public final List<MiReportOrder> reports = Collections.synchronizedList(new ArrayList<MiReportOrder>());

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    public static void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /**
     * Answers at once on the caller's thread with no login screen, unlike the real SDK, which
     * shows its own login UI and calls back later.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Integer code = nextLoginCode;
        nextLoginCode = null;
        if (code != null && code != 0) {
            listener.finishLoginProcess(code, null);
            return;
        }
        SharedPreferences account = activity.getSharedPreferences("local_account", Context.MODE_PRIVATE);
        String uid = account.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L));
            account.edit().putString("uid", uid).apply();
        }
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        purchases.add(buyInfo);
        Integer code = nextPayCode;
        nextPayCode = null;
        listener.finishPayProcess(code == null ? PAY_CANCELLED : code);
    }

    public void miReportOrder(MiReportOrder order) {
        reports.add(order);
    }
}
