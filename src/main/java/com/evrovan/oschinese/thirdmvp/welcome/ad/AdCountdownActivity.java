/*
 * Shows a full-screen ad image with a skip countdown, then opens MainActivity. initView reads the
 * image and link URLs from AdPreferences and wires the clicks; initBase then starts a
 * SkipCountdownTimer whose ticks update the skip label and whose finish triggers the jump. Tapping
 * the label jumps at once, and tapping the image opens AdCountdownDetailActivity when a link
 * exists. If the timer finishes while the page is stopped, the jump is queued in pendingJumps and
 * replayed in onResume, and canJump keeps the several jump paths from navigating twice.
 */
package com.evrovan.oschinese.thirdmvp.welcome.ad;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.wificallingmidlibrary.util.AdPreferences;

import java.util.ArrayList;
import java.util.List;

public class AdCountdownActivity extends MBaseActivity {

    /**
     * Total countdown length in milliseconds. Because it is static, a change here affects every
     * later instance; it is divided by 1000 for the label, so 5000 shows "跳过 5".
     */
    public static int countdownMillis = 5000;
    long remainingMillis;

    private ImageView adImageView;
    private TextView countdownTv;
    private int tickInterval = 1000;
    private SkipCountdownTimer countdownTimer;
    /**
     * Cleared after the first navigation, so a later skip tap, timer finish or resume replay does
     * nothing.
     */
    private boolean canJump = true;
    private String imageUrl;
    private String adUrl;

    /**
     * Time of the last accepted image tap, used for the 500 ms double-tap guard.
     */
    long lastClickTime = 0;

    private boolean inBackground = false;//表示页面是否已切到后台

    /**
     * 用于广告界面跳转主界面时，记录跳转动作。
     * 倒计时结束时若应用在后台，使用0记录跳转动作，
     * 切回前台后再执行跳转
     */
    private List<Integer> pendingJumps = new ArrayList<>();

    private void jumpToMain() {
        if (canJump) {
            // The received extras are forwarded to MainActivity with KEY_COME_FROM added, so the
            // target can tell it came from this page.
            Bundle bundle1 = getIntentExtras();
            bundle1.putString(IntentKeys.KEY_COME_FROM, AdCountdownActivity.class.getSimpleName());
            navigateAndFinish(MainActivity.class, bundle1);
            canJump = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_adcountdown;
    }

    @Override
    protected MvpPresenter createPresenter() {
        return null;
    }


    @Override
    protected void initView() {
        adImageView = findViewById(R.id.ad_countdown_iv);
        adImageView.setOnClickListener(this);
        imageUrl = AdPreferences.getImageUrl(this);
        adUrl = AdPreferences.getWebUrl(this);
        // A disabled view receives no clicks, so with no link the image cannot be tapped; the
        // empty check in onClick covers the same case.
        if (TextUtils.isEmpty(adUrl)) {
            adImageView.setEnabled(false);
        } else {
            adImageView.setEnabled(true);
        }
        Log.d(logTag, "initView imageurl: " + imageUrl);
        GlideImageLoader2.loadImage(this, imageUrl, adImageView);

        countdownTv = findViewById(R.id.countdown_tv);
        countdownTv.setOnClickListener(this);

    }

    @Override
    protected void initBase() {
        super.initBase();
        // countdownTv must already be assigned by initView at this point. Integer division turns
        // 5000 into 5.
        countdownTv.setText("跳过 " + countdownMillis / 1000);
        countdownTimer = new SkipCountdownTimer(countdownMillis, tickInterval);
        countdownTimer.start();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ad_countdown_iv) {
            Log.i(logTag, "onClick iv  ");
            // Taps less than 500 ms after the previous accepted tap are dropped, and only accepted
            // taps move lastClickTime: taps at 0, 300 and 600 ms open the page on 0 and 600.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                Log.i(logTag, "ad_countdown_iv onClick: 连击了");
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(adUrl)) {
                Log.i(logTag, "onClick iv weburl: " + adUrl);
                // Extras are passed on unchanged; the detail page adds its own KEY_COME_FROM when
                // it moves on to MainActivity.
                navigateAndFinish(AdCountdownDetailActivity.class, getIntentExtras());
            } else {
                Log.i(logTag, "onClick iv weburl: null ");
            }

        } else if (view.getId() == R.id.countdown_tv) {
            jumpToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "onCreate");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the page is gone, where it would update
        // countdownTv and try to navigate again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;

        // Only the list's size matters. A jump missed while stopped is performed now and the queue
        // is emptied, while canJump blocks a second navigation.
        if (pendingJumps.size() > 0) {
            Log.d(logTag, "onResume: 有跳转缓存");
            jumpToMain();
            pendingJumps.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set in onStop rather than onPause, so a page that is only partly covered still jumps
        // directly.
        inBackground = true;
    }

    /**
     * 广告界面倒计时timer
     */
    class SkipCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    毫秒数
         * @param countDownInterval 表示间隔 countDownInterval 毫秒调用一次 onTick()
         */
        public SkipCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(logTag, "millisUntilFinished:" + millisUntilFinished);
            // millisUntilFinished / 1000 truncates, so 4700 ms shows 4.
            remainingMillis = millisUntilFinished;
            countdownTv.setText("跳过 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            //结束后执行跳转动作，应用在后台时先记录
            countdownTv.setText("跳过 0");
            // The stored 0 is only a marker; onResume checks whether the list is non-empty.
            if (inBackground) {
                Log.d(logTag, "应用在后台，将跳转界面操作存入缓存，后续切到前台执行跳转: ");
                pendingJumps.add(0);
            } else {
                Log.d(logTag, "应用在前台，直接跳转: ");
                jumpToMain();
            }

        }
    }
}
