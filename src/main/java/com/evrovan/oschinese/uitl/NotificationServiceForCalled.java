/*
 * Bound service that shows the ongoing incoming-call notification and keeps itself in the
 * foreground while it is visible. A client binds, gets the instance through CalledServiceBinder
 * and calls showNotification. That method posts a custom layout on the same low-importance channel
 * id that NotificationService uses and starts a refresh thread that runs once per second. The
 * layout never shows timer text, so each refresh rewrites only the title and the talking status.
 * cancelNotification stops the thread, leaves the foreground and removes notification 50.
 */
package com.evrovan.oschinese.uitl;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.evrovan.ebjar.EbCallDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;

/**
 * <b>功能描述:</b>
 * <li>显示应用通话通知
 */
public class NotificationServiceForCalled extends Service implements EbCallDelegate.Callback {

    public class CalledServiceBinder extends Binder {
        public NotificationServiceForCalled getService() {
            return NotificationServiceForCalled.this;
        }
    }

    private CalledServiceBinder binder = new CalledServiceBinder();
    private final String logTag = getClass().getSimpleName();
    /**
     * Not displayed by this service. The refresh thread increments it every second and reads it in
     * its stop check.
     */
    private int elapsedSeconds;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Differs from NotificationService's id 3, so notify and cancel here never touch the
     * outgoing-call entry.
     */
    private final int notificationId= 50;
    /**
     * Volatile so the refresh thread sees cancelNotification clear it. showNotification sets it
     * back to true for each new thread.
     */
    private volatile boolean running = true;

    //线程
    private Thread timerThread;


    /**
     * 功能：取消通知栏 并关闭线程
     */
    public void cancelNotification() {
        JLog.i(logTag, "CancelNotification：" + notificationId);
        // notificationManager is set only in showNotification, so cancelling before any
        // notification was shown does nothing.
        if (notificationManager != null) {
            running = false;
            if (timerThread != null) {
                timerThread.interrupt();
                timerThread = null;
            }
            removeForeground();
            notificationManager.cancel(notificationId);
            // Here onDestroy only logs and runs the base implementation.
            onDestroy();
        }
    }

    @Override
    public void ebCallDelegateAlerted(int i, int i1) {

    }

    @Override
    public void ebCallDelegateTalking(int i) {

    }

    @Override
    public void ebCallDelegateOutgoing(int i) {

    }

    @Override
    public void ebCallDelegateTermed(int i, int i1, String s) {
        JLog.d(logTag, "ebCallDelegateTermed");
    }

    @Override
    public void ebCallDelegateLogouted() {
    }

    @Override
    public void ebCallDelegateDidTerm(int i, int i1, String s) {
        JLog.d(logTag, "ebCallDelegateDidTerm");
    }

    /**
     * 功能：构建布局
     *
     * @param content_title 标题
     * @param startSecond   时间
     */
    public RemoteViews buildRemoteViews(String content_title, int startSecond, String callstatusinfo) {
        //构建布局
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.custom_notification);
        // startSecond is accepted but not used: the date view is always cleared, whatever count
        // the caller passes.
        remoteViews.setTextViewText(R.id.tv_content_title, content_title);
        remoteViews.setTextViewText(R.id.tv_content_date,"");
        remoteViews.setTextViewText(R.id.tv_content_text, callstatusinfo);
        return remoteViews;
    }

    public void showNotification(final String content_title, final String callstatusinfo,int count) {

        JLog.i(logTag, "showNotification serviceId" + notificationId +"callstatusinfo :" + callstatusinfo);
        running = true;
        elapsedSeconds = count;
        // 获取通知栏管理
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_NAME = "语音提醒";//通道名称，同时用作通道 id
        String channelGroup = "语音";

        // The channel id matches the channel created below on API 26 and later, where a
        // notification on a missing channel is not shown.
        notificationBuilder = new NotificationCompat.Builder(this,NOTIFICATION_NAME).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(callstatusinfo);
        // 使用自定义的布局
        notificationBuilder.setContent(buildRemoteViews(content_title, count,callstatusinfo));
        //添加跳转
        Intent intent = new Intent(this,CalledActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; tapping the
        // notification opens CalledActivity.
        PendingIntent pdIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pdIntent); //设置跳转

        // Creating the group and channel again with the same ids does not duplicate them, so
        // repeated showNotification calls are fine.
        if (Build.VERSION.SDK_INT >= 26) {
            //android8.0 适配
            if (notificationManager != null) {
                NotificationChannelGroup group = new NotificationChannelGroup(channelGroup, channelGroup); //分组
                notificationManager.createNotificationChannelGroup(group);
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_NAME, "通话", NotificationManager.IMPORTANCE_MIN); //设置优先级
                channel.setGroup(channelGroup);//分组
                channel.enableLights(true);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);//加入通道通知
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } else {
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }

        // The same id makes the posted notification double as the foreground notification.
        startForeground(notificationId,notificationBuilder.build());
        try {
            JLog.i(logTag, "创建线程");
            timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < Integer.MAX_VALUE; ++i) {
                        if(!running){
                            Thread.currentThread().interrupt();
                            return;
                        }
                        JLog.i(logTag, "更新时间："+elapsedSeconds+running);
                        // Both i and elapsedSeconds rise by one per pass, so this is true only
                        // when the starting count is below -1. With count -3, 0 > -2 returns at
                        // once; otherwise only running ends the loop.
                        if (i > elapsedSeconds + 1) {
                            return;
                        }
                        // Each pass replaces the caller's callstatusinfo with the talking status
                        // string.
                        notificationBuilder.setContent(buildRemoteViews(content_title, elapsedSeconds,getResources().getString(R.string.call_status_talking)));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        elapsedSeconds++;
                        try {
                            // An interrupt during sleep is printed and the loop goes on to the
                            // running check, which ends it after cancelNotification.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only after all Integer.MAX_VALUE passes, not through either early
                    // return.
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    startForeground(notificationId,notificationBuilder.build());
                }
            });
            timerThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    public void removeForeground() {
        // true also removes the notification when leaving the foreground.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        JLog.i(logTag, "AuthService is invoke onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        JLog.i(logTag, "AuthService is invoke Destroyed");
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
