/*
 * Bridges the Cocos2d-x JavaScript game to Android services: login and payment through the
 * MiCommplatform SDK, ads through ADManager, saving images to the gallery and opening the privacy
 * page. Static entry points called from script post a Message to one shared Handler, whose
 * handleMessage maps the what code to a method on the singleton, so the work runs on the handler's
 * looper thread rather than the caller's. Results go back by building a JavaScript call string and
 * running it with Cocos2dxJavascriptJavaBridge.evalString inside activity.runOnGLThread. init must
 * run first, since every handler path dereferences activity.
 */
package com.veldetix.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.veldetix.xiaoyifei.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WebviewActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Null until init runs; the handler cases and every callback dereference it.
     */
    private AppActivity activity = null;
    private static SdkManager instance = null;
    /**
     * Set on each onLoginCallback and returned unchanged by getUserId.
     */
    private String userId;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Stores the activity used by all later callbacks and hands it to ADManager; it has to run
     * before any static entry point posts a message.
     */
    public void init(AppActivity act) {
        this.activity = act;
        ADManager.getInstance().init(act);
    }

    /**
     * what codes for the handler; the values only need to be distinct, and their order carries no
     * meaning.
     */
    private static final int MSG_LOGIN = 1;
    private static final int MSG_NATIVEAD = 10;
    private static final int MSG_CHOOSEIMAGE = 5;
    private static final int MSG_SAVEIMAGE = 6;
    private static final int MSG_BANNERAD = 2;
    private static final int MSG_INTERSTITIALAD = 3;
    private static final int MSG_REWARDVIDEOAD = 4;
    private static final int MSG_HIDEBANNERAD = 7;
    private static final int MSG_EXIT = 9;
    private static final int MSG_PAY = 8;
    private static final int MSG_PRIVACY = 11;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * loads SdkManager, and handleMessage runs there. Each case looks up the singleton when the
     * message is handled, and codes without a case are ignored.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            SdkManager sdk = getInstance();
            Log.i("HANDLER", msg.what + "");
            switch (msg.what){
                case MSG_LOGIN:
                    sdk.onLogin();
                    break;
                case MSG_CHOOSEIMAGE:
                    sdk.onChooseImage();
                    break;
                case MSG_SAVEIMAGE:
                    // saveImage puts the file path in obj; it is the only message here that
                    // carries a payload.
                    String path = (String)msg.obj;
                    sdk.onSaveImage(path);
                    break;
                case MSG_BANNERAD:
                    sdk.onShowBannerAd();
                    break;
                case MSG_INTERSTITIALAD:
                    sdk.onShowInterstitialAd();
                    break;
                case MSG_REWARDVIDEOAD:
                    sdk.onShowRewardVideoAd();
                    break;
                case MSG_HIDEBANNERAD:
                    sdk.onHideBannerAd();
                    break;
                case MSG_PAY:
                    sdk.miPay();
                    break;
                case MSG_EXIT:
                    sdk.activity.finish();
                    break;
                case MSG_NATIVEAD:
                    sdk.onShowNativeAd();
                    break;
                case MSG_PRIVACY:
                    sdk.onShowPrivacy();
                    break;
            }
        }
    };

    /**
     * Each static entry point builds a fresh Message, posts it and returns at once; the work
     * happens later in handleMessage.
     */
    public static void chooseImage(){
        Message msg = new Message();
        msg.what = MSG_CHOOSEIMAGE;
        handler.sendMessage(msg);
    }

    public static void saveImage(String path){
        Message msg = new Message();
        msg.what = MSG_SAVEIMAGE;
        msg.obj = path;
        handler.sendMessage(msg);
    }

    public static void login(){
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        handler.sendMessage(msg);
    }

    public static void showBannerAd(){
        Message msg = new Message();
        msg.what = MSG_BANNERAD;
        handler.sendMessage(msg);
    }

    public static void hideBannerAd(){
        Message msg = new Message();
        msg.what = MSG_HIDEBANNERAD;
        handler.sendMessage(msg);
    }

    public static void showNativeAd(){
    }

    public static void showInterstitialAd(){
        Message msg = new Message();
        msg.what = MSG_INTERSTITIALAD;
        handler.sendMessage(msg);
    }

    public static void showRewardVideoAd(){
        Message msg = new Message();
        msg.what = MSG_REWARDVIDEOAD;
        handler.sendMessage(msg);
    }

    /**
     * Written by pay and read later by miPay on the handler thread and by onPayCallback, so a
     * callback reports whatever sId holds at the moment it runs.
     */
    private static String sToken;
    private static int sId;
    /**
     * Both statics are stored before the message is posted, so miPay finds them set when MSG_PAY
     * is handled.
     */
    public static void pay(String sToken,int sId){
        Log.i("rechargeId", sId + "" );
        Message msg = new Message();
        msg.what = MSG_PAY;
        SdkManager.sId = sId;
        SdkManager.sToken = sToken;
        handler.sendMessage(msg);
    }

    /**
     * Fixed answers for the script side: isRealName always returns false, getChannel always
     * returns one constant that differs from the text it logs, and getLanguage always returns
     * zhcn.
     */
    public static boolean isRealName(){
        return false;
    }

    public static String getChannel(){
        Log.i("getChannel", "mi");
        return "xiaomi";
    }

    public static String getLanguage(){
        return "zhcn";
    }

    public static void onPrivacyPolicy(){
        Message msg = new Message();
        msg.what = MSG_PRIVACY;
        handler.sendMessage(msg);
    }

    public static void exit(){
        handler.sendEmptyMessage(MSG_EXIT);
    }

    public void onChooseImage() {}

    /**
     * Reports to script on the GL thread: argument 0 after a successful save, 1 otherwise. A path
     * that fails to decode gives a null bitmap, which makes saveImageToGallery throw inside its
     * try and return false, so script still receives 1.
     */
    public void onSaveImage(String path) {
        if(saveImageToGallery(BitmapFactory.decodeFile(path))){
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("calljs","cc.saveImageCallback_android(0)");
                    Cocos2dxJavascriptJavaBridge.evalString("cc.saveImageCallback_android(0)");
                }
            });
        }else{
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("calljs","cc.saveImageCallback_android(1)");
                    Cocos2dxJavascriptJavaBridge.evalString("cc.saveImageCallback_android(1)");
                }
            });}

    }
    /**
     * Opens the SDK login UI; a success reaches script only through onLoginCallback. The failure,
     * cancel and default codes show a toast and call onLogin again with no limit, so the UI
     * reopens until it succeeds. The in-progress code only shows a toast and does not retry.
     */
    public void onLogin() {
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                case 0: // success
                    String uid = accountInfo.getUid();
                    // The session id is discarded; script always receives the fixed string token
                    // instead.
                    accountInfo.getSessionId();
                    // Clears isFirst on the first successful login; later logins read false and
                    // leave it unchanged.
                    if(SharedPreferencesUtils.getBoolean(activity,"isFirst",true)){
                        SharedPreferencesUtils.saveBoolean(activity,"isFirst",false);
                    }
                    onLoginCallback(0, uid, "token");
                    break;
                case -102: // login failed

                    Toast.makeText(activity,"登陆失败",Toast.LENGTH_SHORT).show();
                    onLogin();
                    break;

                case -12: // login cancelled
                    Toast.makeText(activity,"取消",Toast.LENGTH_SHORT).show();
                    onLogin();
                    break;
                case -18006: // login already in progress
                    Toast.makeText(activity,"登录操作正在进行中",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity,"登陆失败",Toast.LENGTH_SHORT).show();
                    onLogin();
                    break;
                }
            }
        });
    }
    /**
     * Produces a 15-character string: the prefix 35 followed by 13 digits, each a Build field's
     * length mod 10. For example, a MODEL of length 12 contributes the digit 2.
     */
    private String getId (){
        // pseudo device id built from the lengths of Build fields
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ;
        return m_szDevIDShort;
    }
    /**
     * Saves userId, then calls cc.loginCallback_android on the GL thread. JSONObject.quote wraps
     * each string in escaped double quotes, so uid 42 yields cc.loginCallback_android(0,
     * "42","token").
     */
    public void onLoginCallback(final Integer code,final String userId, final String token) {
        this.userId = userId;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                 String jsStr = "cc.loginCallback_android("+ String.valueOf(code) +", "+ JSONObject.quote(userId)+ ","+  JSONObject.quote(token)+")";
                 Log.e("calljs",jsStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });
    }

    public void onShowBannerAd() {
        ADManager.getInstance().showBannerAd();
    }

    public void onHideBannerAd() {
        ADManager.getInstance().closeBanner();
    }

    public void onShowInterstitialAd() {
        ADManager.getInstance().showInterstitialAd();
    }

    public  void onShowNativeAd(){
        ADManager.getInstance().showNativeAd();
    }

    public void onShowRewardVideoAd() {
        // ignore repeated taps
        if (!Utils.isDoubleClick()) {

            // With no network the video is never requested, and script gets code 1 with a message
            // right away through onRewardVideoAdCallback.
            if (Utils.checkNet(activity)){
                ADManager.getInstance().showRewardVideo();
            }else {
                getInstance().onRewardVideoAdCallback(1,"当前没有网络连接！");
            }
        }
    }
    public void onDestroy() {
        ADManager.getInstance().onDestroy();
    }
    /**
     * code is passed as a bare number and msg as a quoted string; as with the other callbacks,
     * runOnGLThread makes the script call happen on the GL thread whichever thread calls this.
     */
    public void onRewardVideoAdCallback(final int code,final String msg) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsStr = "cc.rewardVideoAdCallback_android("+code+"," + JSONObject.quote(msg) + ")";
                Log.e("calljs",jsStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });
    }
    public void onNativeAdShow(final int count) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsStr = "cc.showNativeAdCallback_android("+ count +")";
                Log.e("calljs",jsStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });
    }


    /**
     * sId is read from the static field when the runnable runs and is wrapped in plain quotes
     * instead of quote, which holds only because it is an int. With code 0, sId 3 and order A1 the
     * call reads cc.payCallback_android(0,"3","A1",...). Code 0 means success and 1 means any
     * failure.
     */
    public void onPayCallback(final int code,final String orderId, final String message) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsStr = "cc.payCallback_android("+ code +",\""+sId +"\"," + JSONObject.quote(orderId) + "," + JSONObject.quote(message) + ")";
                Log.e("calljs",jsStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });

    }

    /**
     * Passes a title and the privacy string resource to WebviewActivity as extras under the keys
     * name and url.
     */
    public void onShowPrivacy() {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("name", "隐私政策");
        intent.putExtra("url", activity.getResources().getString(R.string.privacy));
        activity.startActivity(intent);
    }

    /**
     * Writes bmp as a quality-100 JPEG, named by the current time in milliseconds, into the public
     * DCIM directory. It then registers the file with MediaStore and broadcasts a media scan for
     * its file URI. Returns false if storage is not mounted or if any step throws; a failure after
     * the write leaves the file on disk.
     */
    public boolean saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        try {
            //检测sd是否可用
            if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                return false;
            }

            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            appDir = appDir.getAbsoluteFile();
            // mkdir creates only the last directory level and its result is not checked, so a
            // failed create shows up as an exception from FileOutputStream and a false return.
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName =System.currentTimeMillis() +".jpg";
            File file = new File(appDir, fileName);

            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
            return true;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the game server to create an order, then pays it through the SDK. The POST carries JSON
     * with rechargeId taken from sId plus fixed game and payMethod values, and sToken as the
     * Authorization header, to the pay_url resource. enqueue is asynchronous, so onResponse runs
     * on an OkHttp worker thread.
     */
    private void miPay(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rechargeId",sId);
            jsonObject.put("game","xiaoyifei");
            jsonObject.put("payMethod","xiaomi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(activity.getString(R.string.pay_url))
                .addHeader("Authorization",sToken)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response, or a body that lacks data, orderId or amount, ends without
                // calling onPayCallback.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    Log.e("onResponse",res);
                    try {
                        JSONObject object = new JSONObject(res);
                        JSONObject orderInfo = object.getJSONObject("data");
                        final String order =orderInfo.getString("orderId");
                        int amount = orderInfo.getInt("amount");
                        // Divides amount by 100 unless it equals 1: 600 becomes 6, while 1 is
                        // passed on as 1.
                        if(amount != 1){
                            amount = amount / 100;
                        }
                        MiBuyInfo miBuyInfo = new MiBuyInfo();
                        miBuyInfo.setCpOrderId(order);
                        miBuyInfo.setCpUserInfo("cpUserInfo");
                        miBuyInfo.setAmount(amount);
                        // The server's orderId becomes the CP order id, so the SDK result, the
                        // delivery report and the script callback all refer to the same order.
                        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int returnCode) {
                                Log.e("finishPayProcess",returnCode + "");
                                switch (returnCode) {
                                    case 0: // payment succeeded
                                        // On success the order is reported to the SDK as delivered
                                        // before script is told, with code 0.
                                        MiReportOrder mMiReportOrder = new MiReportOrder();
                                        mMiReportOrder.setCpOrderId(order);
                                        mMiReportOrder.setDelivery(true);
                                        mMiReportOrder.setErrMsg("发货成功");
                                        MiCommplatform.getInstance().miReportOrder(mMiReportOrder);
                                        getInstance().onPayCallback(0,order,"购买成功");
                                        break;
                                    case -18004: // payment cancelled
                                        // Every non-success return code maps to callback code 1;
                                        // only the message text differs.
                                        getInstance().onPayCallback(1,order,"取消购买");
                                        break;
                                    case -18003: // payment failed
                                        getInstance().onPayCallback(1,order,"购买失败");
                                        break;
                                    case -18006: // payment already in progress
                                        getInstance().onPayCallback(1,order,"操作正在进行中");
                                        break;
                                    default:
                                        getInstance().onPayCallback(1,order,"购买失败");
                                        break;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Returns the uid from the latest login report, or null if no login has been reported yet.
     */
    public String getUserId() {
        return this.userId;
    }
}
