/*
 * Receives WeChat Pay results. onCreate registers this screen with AppManager, creates the IWXAPI
 * and lets it dispatch the launching intent to onResp; onNewIntent does the same for later
 * intents. For pay responses, success reads the most recent PayRecord and combines it with the
 * static PayOrderInfo fields and AppHelper.configHolder into a bundle for PayActivity. Cancel
 * returns to OrderPackageActivity. Both of those paths then finish this screen, while other codes
 * are only logged and leave it open.
 */
package com.evrovan.oschinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.pay.PayActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.wificallingmidlibrary.dao.PayRecord;
import com.evrovan.wificallingmidlibrary.util.PayDbHelper;
import com.evrovan.wificallingmidlibrary.util.PayOrderInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Set from the latest PayRecord on success and used only for logging.
     */
    private  String paymentId;

    /**
     * Registered with AppManager in onCreate and passed back to finishActivityRef to close this
     * screen once a result is routed elsewhere.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        AppManager.pushActivity(activityRef);
        api = WXAPIFactory.createWXAPI(this,"");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest WeChat delivery, not
        // the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     *  在这里处理支付的结果
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPayEntryActivity", "onPayFinish errCode = " + resp.errCode);

        // Responses of any other command type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JLog.i("WXPayEntryActivity","resp.errCode:"+resp.errCode);
            int errCode = resp.errCode;
            if(0 == errCode) {
                Log.i("WXPayEntryActivity", "0==resp.errCode");

                PayDbHelper payDbHelper = new PayDbHelper(this);
                PayRecord payRecord = payDbHelper.getLast();
                paymentId = payRecord.getPayment_id();


                //payRecord为最近一次保存在数据库中的交易信息
                Log.i("WXPayEntryActivity","paymentid ="+paymentId);
                Bundle bundle = new Bundle();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The query parameters carry the stored payment id as out_trade_no and an
                    // empty trade_no; PayActivity receives them as the queryJsonParams string.
                    jsonObject.put("out_trade_no", payRecord.getPayment_id());
                    jsonObject.put("trade_no", "");
                    JLog.i("WXPayEntryActivity","jsonObject ="+jsonObject);
                    bundle.putString("queryJsonParams", jsonObject.toString());
                    bundle.putString("Orderid",PayOrderInfo.orderId);
                    bundle.putString("firstPackageFlag", PayOrderInfo.firstPackageFlag);
                    bundle.putString("Activetime",PayOrderInfo.activeTime);
                    bundle.putString("Userchoseactive",PayOrderInfo.userChoseActive);
                    bundle.putString("pkgname", PayOrderInfo.pkgName);
                    bundle.putSerializable("package", AppHelper.configHolder);
                    JLog.d("WXPayEntryActivity","jumpToPayResultWXPayEntryActivityPackageMessage:"+AppHelper.
                            configHolder);
                    // PayActivity is started before this screen is finished. If any earlier put
                    // throws, the catch skips both steps and this screen stays open.
                    PayActivity.start(this,bundle);
                    AppManager.finishActivityRef(activityRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the try block succeeded, logging whatever the JSON held at
                // that point.
                Log.i("WXPayEntryActivity", "jsonObject2 =" + jsonObject);
            }else if(-1 == errCode) {
                Log.i("WXPayEntryActivity", "-1==resp.errCode");
                // Only logged; nothing is shown to the user and this screen is not finished.
                JLog.e("WXPayEntryActivity","错误 可能的原因：未打正式包，签名错误、未注册APPID、项目设置APPID不正确、" +
                        "注册的APPID与设置的不匹配、其他异常等");
            }else if(-2 == errCode) {
                Log.i("WXPayEntryActivity", "-2==resp.errCode" + "  用户取消 无需处理。发生场景：用户不支付了，点击取消，返回APP订购套餐界面");
                // On cancel the user goes back to the package ordering screen, launched with null,
                // and this screen is closed.
                OrderPackageActivity.launch(this,null);
                AppManager.finishActivityRef(activityRef);
            }else {
                // Any other code is only logged, and the screen stays open.
                Log.i("WXPayEntryActivity", "未知错误 resp.errCode:"+resp.errCode);
            }
        }
    }
}
