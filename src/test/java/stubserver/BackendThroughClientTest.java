package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.auth.AuthServiceImpl;
import com.evrovan.ebauth.biz.config.ApiConfig;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebauth.biz.listener.OnAuthPNListener;
import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.ebauth.biz.util.DeviceUtils;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;
import com.evrovan.wificallingmidlibrary.bean.PrePayList;
import com.evrovan.wificallingmidlibrary.bean.PrePayRequest;
import com.evrovan.wificallingmidlibrary.bean.PrePay_package_list;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.calllog.ChatMessageManager;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.calllog.PaymentFlow;
import com.evrovan.wificallingmidlibrary.calllog.SysMsgManager;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.location.LocationUpdateCallback;
import com.evrovan.wificallingmidlibrary.location.LocationUpdater;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.StorageHelper;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** The stand-in backend as the app's own client code (ebauth, ApiRequests, PaymentFlow…) reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendThroughClientTest {
    private static final String IMEI = "device-1";
    private static final String PASSWORD = Md5Utils.md5(IMEI);
    private StandInServer server;
    private Context context;
    /** The managers hold their listeners weakly, as presenters that implement them are kept by their screens. */
    private Object listener;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0, StandInServer.DEFAULT_DATA).start();
        context = RuntimeEnvironment.getApplication();
        SharedPrefUtil.setImei(IMEI, context);
        DeviceUtils.loadManifestConfig(context);
        InitPrefs.setImei(IMEI, context);
        RequestType.HOST = server.baseUrl();
        ApiConfig.getInstance().setV1Url(server.baseUrl() + "wfc/sdk/v1/");
        ApiConfig.getInstance().setV2Url(server.baseUrl() + "wfc/sdk/v2/");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the value arrives (10 s at most). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return value.get();
    }

    /** An ApiCallback that keeps "ok" or the failure code. */
    private static ApiCallback outcome(AtomicReference<String> ref, AtomicReference<JSONObject> body) {
        return new ApiCallback() {
            @Override
            public void resultSuccess(JSONObject result) {
                body.set(result);
                ref.set("ok");
            }

            @Override
            public void resultFailure(JSONObject result) {
                ref.set(result.optString("code"));
            }

            @Override
            public void finallyDo() {
                ref.set("connect");
            }
        };
    }

    private String issueCode(String number) throws InterruptedException {
        AtomicReference<String> sent = new AtomicReference<>();
        new AuthServiceImpl(context).getAuthCode2(number, new OnVfcListener() {
            public void sendSuccess() {
                sent.set("sent");
            }

            public void sendFailed(int code, String error) {
                sent.set("failed " + code);
            }
        });
        assertEquals("sent", await(sent::get));
        return server.backend.issuedCode(number);
    }

    private void register(String number) throws InterruptedException {
        AtomicReference<String> res = new AtomicReference<>();
        ApiRequests.requestRegister(context, number, issueCode(number), PASSWORD, null, null, outcome(res, new AtomicReference<>()));
        assertEquals("ok", await(res::get));
    }

    @Test
    public void numberAuthChecksTheIssuedCodeOrCarrierTokenInARegisteredSession() throws Exception {
        String number = "13800000011";
        String code = issueCode(number);
        AuthServiceImpl auth = new AuthServiceImpl(context);
        AtomicReference<String> res = new AtomicReference<>();
        OnAuthListener listener = new OnAuthListener() {
            public void onAuthOk(String authcode, String deadline) {
                res.set("ok " + deadline);
            }

            public void onAuthFailed(int error, String reason) {
                res.set(String.valueOf(error));
            }
        };
        auth.auth2(number, "wrong", listener);
        assertEquals("20000009", await(res::get));
        assertEquals(number, InitPrefs.getSessionNumber(context));
        res.set(null);
        auth.auth2(number, code, listener);
        assertTrue(await(res::get).startsWith("ok 20"));
        assertNull(server.backend.issuedCode(number));

        // one-tap: the carrier token of the SIM's number passes for that number and no other
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        AtomicReference<String> token = new AtomicReference<>();
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            public void onTokenSuccess(String ret) {
                token.set(ret);
            }

            public void onTokenFailed(String ret) {
                token.set(ret);
            }
        });
        helper.setAuthSDKInfo(DeviceUtils.getAliSecret());
        helper.getVerifyToken(5000);
        String carrierToken = new JSONObject(await(token::get)).getString("token");
        OnAuthPNListener pnListener = new OnAuthPNListener() {
            public void onAuthPnSuccess(String t, String authcode, String deadline) {
                res.set("ok");
            }

            public void onAuthPnFailed(int error, String t, String reason) {
                res.set(String.valueOf(error));
            }
        };
        res.set(null);
        auth.pnAuth2(number, carrierToken, pnListener);
        assertEquals("ok", await(res::get));
        res.set(null);
        auth.pnAuth2("13800000099", carrierToken, pnListener);
        assertEquals("4000004", await(res::get));
    }

    @Test
    public void registerOnceThenHostingAndUserInfo() throws Exception {
        String number = "13800000012";
        register(number);
        AtomicReference<String> res = new AtomicReference<>();
        ApiRequests.requestRegister(context, number, issueCode(number), PASSWORD, null, null, outcome(res, new AtomicReference<>()));
        assertEquals("20000112", await(res::get));


        res.set(null);
        ApiRequests.requestNormal(context, number, PASSWORD, outcome(res, new AtomicReference<>()));
        assertEquals("20000081", await(res::get));
        AtomicReference<String> located = new AtomicReference<>();
        new LocationUpdater(context).updateLocation(number, PASSWORD, new LocationUpdateCallback() {
            public void onSuccess() {
                located.set("hosted");
            }

            public void onFailure() {
                located.set("failed");
            }

            public void onNoNetwork() {
            }

            public void onOtherFailure() {
            }

            public void onEmergency() {
            }

            public void onHalted() {
            }
        });
        assertEquals("hosted", await(located::get));
        res.set(null);
        ApiRequests.requestNormal(context, number, PASSWORD, outcome(res, new AtomicReference<>()));
        assertEquals("ok", await(res::get));
        res.set(null);
        AtomicReference<JSONObject> info = new AtomicReference<>();
        ApiRequests.requestUserInfo(context, number, PASSWORD, outcome(res, info));
        assertEquals("ok", await(res::get));
        assertEquals("10086", info.get().getJSONArray("white_list").getJSONObject(0).getString("phonenumber"));
    }

    @Test
    public void packageIsActivatedOnlyAfterBillingMarksItsOrderPaid() throws Exception {
        String number = "13800000013";
        register(number);
        AccountStore.saveAccount(context, number, PASSWORD);
        PrePayRequest request = new PrePayRequest();
        PrePayList pay = new PrePayList();
        pay.setPay_type("WXPAY");
        pay.setPay_channel("APP");
        pay.setTotal_amount("25.00");
        PrePay_package_list pkg = new PrePay_package_list();
        pkg.setBindnumber(number);
        pkg.setPackage_code("1001");
        request.setPay_list(pay);
        request.setPackage_list(pkg);
        AtomicReference<String> pre = new AtomicReference<>();
        new PaymentFlow(context, request).startPayProcess(new PaymentFlow.PayProcessCallback() {
            public void onPrePaySuccess() {
                pre.set("ok");
            }

            public void onPrePayFailure(String message) {
                pre.set("failed");
            }

            public void onTimeout() {
            }

            public void onNoNetwork() {
            }

            public void onAlipayResult(JSONObject info, String status, String firstpackageflag) {
            }
        });
        assertEquals("ok", await(pre::get));
        Backend.Order order = server.backend.orders.values().iterator().next();

        AtomicReference<String> query = new AtomicReference<>();
        PaymentFlow.PayQueryCallback queryCallback = new PaymentFlow.PayQueryCallback() {
            public void onTimeout() {
            }

            public void onNoNetwork() {
            }

            public void onPayClassError() {
            }

            public void onQueryFailure(int errorcode) {
                query.set(String.valueOf(errorcode));
            }

            public void onQuerySuccess() {
                query.set("paid");
            }

            public void onQueryResult(PaymentQueryResponse response) {
            }
        };
        JSONObject alipayResult = new JSONObject().put("out_trade_no", order.paymentId).put("trade_no", "T1");
        new PaymentFlow(context, null).startPayQuery(alipayResult, queryCallback);
        assertEquals("4000000", await(query::get));
        AtomicReference<String> res = new AtomicReference<>();
        PackageRequests.requestMaritimePackage(context, number, PASSWORD, order.orderid, "WXPAY", outcome(res, new AtomicReference<>()));
        assertEquals("00000001", await(res::get));

        server.backend.markPaid(order.orderid);
        query.set(null);
        new PaymentFlow(context, null).startPayQuery(alipayResult, queryCallback);
        assertEquals("paid", await(query::get));
        res.set(null);
        PackageRequests.requestMaritimePackage(context, number, PASSWORD, order.orderid, "WXPAY", outcome(res, new AtomicReference<>()));
        assertEquals("ok", await(res::get));
        assertEquals(300, order.minutesLeft);
    }

    @Test
    public void messagesAndCallsWaitForTheirOwner() throws Exception {
        String from = "13800000014", to = "13800000015";
        register(from);
        register(to);
        SmsDbUtils smsDb = new SmsDbUtils(context);
        SmsMessage sms = new SmsMessage();
        sms.setMsg_mynumber(from);
        sms.setMsg_peernumber(to);
        sms.setMsg_content("船上见");
        AtomicReference<Integer> sent = new AtomicReference<>();
        ChatMessageManager.MosmsCallback mosmsCallback = new ChatMessageManager.MosmsCallback() {
            public void onResult(List<SmsMessage> conversation, String newer) {
            }

            public void onSaved(SmsMessage message, SmsDbUtils db) {
                if (message.getMsg_type() != 2) sent.set(message.getMsg_type());
            }
        };
        listener = mosmsCallback;
        ChatMessageManager.sendMosms(context, PASSWORD, sms, smsDb, mosmsCallback);
        assertEquals(Integer.valueOf(3), await(sent::get));

        Normal normal = new Normal();
        normal.setBindnumber(to);
        AtomicReference<Integer> count = new AtomicReference<>();
        ChatMessageManager.MissedMsgCallback missedCallback = new ChatMessageManager.MissedMsgCallback() {
            public void onList2(List<SmsMessage> list) {
            }

            public void onCount2(int n) {
                count.set(n);
            }

            public void onComplete2() {
            }
        };
        ChatMessageManager.fetchUnreadMsgs(context, to, PASSWORD, normal, smsDb, missedCallback);
        assertEquals(Integer.valueOf(1), await(count::get));
        assertEquals("船上见", await(() -> smsDb.getConversation(to, from).isEmpty() ? null : smsDb.getConversation(to, from).get(0).getMsg_content()));
        assertFalse(server.backend.inbox.containsKey(to));

        server.backend.addCall(from, to, 0, false);
        AtomicReference<String> res = new AtomicReference<>();
        AtomicReference<JSONObject> body = new AtomicReference<>();
        CallRecordHelper.sendCallRecordsDetail(context, from, PASSWORD, "0", "0", "50", outcome(res, body));
        assertEquals("ok", await(res::get));
        assertEquals(to, body.get().getJSONArray("calllog_list").getJSONObject(0).getString("calllog_number"));
        res.set(null);
        CallRecordHelper.sendMissRecordList(context, to, PASSWORD, outcome(res, body));
        assertEquals("ok", await(res::get));
        assertEquals(from, body.get().getJSONArray("missrecord_list").getJSONObject(0).getString("record_number"));
    }

    @Test
    public void versionSystemMessagesAndLogUploadComeFromTheServer() throws Exception {
        String number = "13800000016";
        register(number);
        AtomicReference<String> res = new AtomicReference<>();
        AtomicReference<JSONObject> body = new AtomicReference<>();
        ApiRequests.requestVersion(context, null, null, "1.0.0", outcome(res, body));
        assertEquals("ok", await(res::get));
        assertEquals("1.0.1", body.get().getString("newversioncode"));

        server.backend.addSysMsg("维护通知", "今晚维护");
        Normal normal = new Normal();
        normal.setBindnumber(number);
        AtomicReference<Integer> count = new AtomicReference<>();
        SysMsgManager.SysMsgCallback sysMsgCallback = new SysMsgManager.SysMsgCallback() {
            public void onList(List<SmsMessage2> list) {
            }

            public void onCount(int n) {
                count.set(n);
            }

            public void onComplete() {
            }
        };
        listener = sysMsgCallback;
        SysMsgManager.fetchSysMsgList(context, number, PASSWORD, normal, new SysMsgDbUtils(context), sysMsgCallback);
        assertEquals(Integer.valueOf(2), await(count::get));

        // LogUploader's own paths need the device's "/Android" storage, so the zip is put where it looks
        String zip = "2026-01-01_00:00:00_android_" + number + ".zip";
        Files.write(new File(StorageHelper.getBootPath(context), zip).toPath(), "PK-log".getBytes());
        res.set(null);
        NetworkClient.upload(context, zip, number, RequestType.getHost(context) + RequestType.LOG_UPLOAD, outcome(res, body));
        assertEquals("ok", await(res::get));
        assertEquals(number, server.backend.uploads.get(0).get("bindnumber").getAsString());
    }

    @Test
    public void loginChecksTheAuthwordAndAsksThePasswordOnANewDevice() throws Exception {
        String number = "13800000017";
        register(number);
        // ebauth reads its hosts from the manifest's meta-data when it starts: point them here
        Bundle meta = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        meta.putString("EBAUTH_HOST", server.baseUrl() + "wfc/sdk/v1/");
        meta.putString("EBAUTH_HOST_ISMP", server.baseUrl() + "wfc/sdk/v2/");
        Utils.init(RuntimeEnvironment.getApplication());
        EbAuthDelegate.init(context);
        AtomicReference<String> res = new AtomicReference<>();
        LoginManager.MebLoginCallback callback = new LoginManager.MebLoginCallback() {
            public void onResult(boolean ok, int code, String s) {
                res.set(ok + " " + code);
            }

            public void onLogoutOk() {
            }

            public void onLogouted() {
            }
        };
        new LoginManager(context).mebLogin(number, issueCode(number), Md5Utils.md5("other-device"), callback);
        assertEquals("false 20000012", await(res::get));
        assertFalse(server.backend.users.get(number).loggedIn);
        res.set(null);
        new LoginManager(context).mebLogin(number, null, PASSWORD, callback);
        assertTrue(await(res::get).startsWith("true"));
        assertTrue(server.backend.users.get(number).loggedIn);

        // automatic auth from another device asks for the password (20000010), which passwordCheck accepts
        InitPrefs.setImei("device-2", context);
        res.set(null);
        new LoginManager(context).autoAuthLogin(number, null, PASSWORD, null, callback);
        assertEquals("false 20000010", await(res::get));
    }
}
