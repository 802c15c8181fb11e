/*
 * Drives SdkManager.login and pay against MiCommplatform, whose next result codes a test sets
 * beforehand, and against an OrderServer started on the app's pay_url. Each pay test compares the
 * MiBuyInfo handed to the store with the script the game receives and with any order report. The
 * server is stopped after each test.
 */
package com.veldetix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldetix.xiaoyifei.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest extends GameRun {
    private OrderServer server;

    @After
    public void stopServer() {
        // Only the pay tests start a server; the login tests leave it null.
        if (server != null) {
            server.stop();
        }
    }

    private MiBuyInfo startPay(int rechargeId) throws Exception {
        launch();
        // The server is started after launch because its url comes from the launched activity's
        // resources.
        server = new OrderServer(activity.getString(R.string.pay_url));
        MiCommplatform store = MiCommplatform.getInstance();
        // GameRun does not reset the MiCommplatform singleton, so its lists are cleared here.
        store.purchases.clear();
        store.reports.clear();
        SdkManager.pay("token", rechargeId);
        // miUniPay records the purchase before it answers, so once the answer script has arrived
        // get(0) finds it.
        scripts(1);
        return store.purchases.get(0);
    }

    @Test
    public void loginAnswersTheGameWithTheUid() throws Exception {
        launch();
        SdkManager.login();
        List<String> answers = scripts(1);
        // The uid is read back from SdkManager because the account number is random for each run.
        String uid = SdkManager.getInstance().getUserId();
        assertEquals(List.of("cc.loginCallback_android(0, \"" + uid + "\",\"token\")"), answers);
        // Login is expected to store isFirst as false in sdk_data; the default of true means an
        // unset key fails this check.
        assertFalse(SharedPreferencesUtils.getBoolean(activity, "isFirst", true));
    }

    @Test
    public void loginInProgressOnlyToastsAndAFailedLoginTriesAgain() throws Exception {
        launch();
        // Code -18006 is expected to give only a toast and no script. Code -102 is expected to
        // toast a failure and retry; the retry gets 0 and answers the game.
        MiCommplatform.setNextLoginCode(-18006);
        SdkManager.login();
        assertEquals(List.of(), scripts(0));
        assertEquals("登录操作正在进行中", ShadowToast.getTextOfLatestToast());

        MiCommplatform.setNextLoginCode(-102);
        SdkManager.login();
        assertEquals(1, scripts(1).size());
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scripts(1).get(0).startsWith("cc.loginCallback_android(0, "));
    }

    @Test
    public void paidOrderIsReportedDeliveredAndAnswered() throws Exception {
        // Pay code 0 is expected to send a success script, charge 6 for recharge id 2, and file
        // one report marked delivered under the same cp order id.
        MiCommplatform.setNextPayCode(0);
        MiBuyInfo bought = startPay(2);
        String orderId = bought.getCpOrderId();
        assertEquals(6, bought.getAmount());
        assertEquals(List.of("cc.payCallback_android(0,\"2\",\"" + orderId + "\",\"购买成功\")"), scripts(1));
        MiReportOrder report = MiCommplatform.getInstance().reports.get(0);
        assertEquals(orderId, report.getCpOrderId());
        assertTrue(report.isDelivery());
    }

    @Test
    public void unpaidOrderAnswersCodeOneAndKeepsAnAmountOfOne() throws Exception {
        // No pay code is set, so the store answers its cancel code. Recharge 1 keeps an amount of
        // 1, and nothing is reported.
        MiBuyInfo bought = startPay(1);
        assertEquals(1, bought.getAmount());
        assertEquals(List.of("cc.payCallback_android(1,\"1\",\"" + bought.getCpOrderId() + "\",\"取消购买\")"), scripts(1));
        assertEquals(List.of(), MiCommplatform.getInstance().reports);
    }
}
