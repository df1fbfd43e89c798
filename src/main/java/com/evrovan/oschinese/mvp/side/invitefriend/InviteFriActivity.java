/*
 * Shows an invite screen with four tappable rows, and each row opens a one-key share flow aimed at
 * one platform: QQ, QZone, WeChat or WeChat Moments. initViews finds the rows and makes the
 * activity their click listener, and onClick sends each row id to a share method. Every share
 * method builds a new OnekeyShare with the app name, a link, text and the image path from
 * Constants. It sets the target platform last and then calls show. The two WeChat flows also
 * attach a ShareListener whose callbacks only write the outcome to the log.
 */
package com.evrovan.oschinese.mvp.side.invitefriend;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.config.Constants;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.PathUtil;
import com.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

/**
 * 邀请好友界面.
 */

public class InviteFriActivity extends MBaseActivity {

  /**
   * Row views for the four share targets; they are set in initViews and used here only to attach
   * the click listener.
   */
  private LinearLayout qqLayout;
  private LinearLayout qzoneLayout;
  private LinearLayout wechatLayout;
  private LinearLayout wechatMomentsLayout;

  @Override
  protected int getLayoutId() {
    return R.layout.mvp_activity_invitefriend;
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  protected void initViews() {
    TitleBarUtil.setTitleBackground(this, R.drawable.gradation_title);
    qqLayout = (LinearLayout) findViewById(R.id.qq_ll);
    qzoneLayout = (LinearLayout) findViewById(R.id.qzone_ll);
    wechatLayout = (LinearLayout) findViewById(R.id.wechat_ll);
    wechatMomentsLayout = (LinearLayout) findViewById(R.id.wechatmoments_ll);
    // Every row sends its clicks to onClick below, which tells them apart by view id.
    qqLayout.setOnClickListener(this);
    qzoneLayout.setOnClickListener(this);
    wechatLayout.setOnClickListener(this);
    wechatMomentsLayout.setOnClickListener(this);
  }

  @Override
  protected void initToolbar() {
    super.initToolbar();
    titleText.setText(getResources().getString(R.string.invitefri));
    leftBackIcon.setVisibility(View.VISIBLE);

  }

  @Override
  protected void initActivity() {
    // 锁屏时仍显示界面并解除键盘锁
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    super.initActivity();
  }

  @Override
  protected BasePresenter createPresenter() {
    // Returns null because the screen has no presenter, and all work happens in the click
    // handlers.
    return null;
  }

  @Override
  public void onClick(View v) {
    // Dispatches on view id: the back icon closes the screen, and unknown ids reach default and do
    // nothing.
    switch (v.getId()) {
      case R.id.left_back_icon:
        finish();
        break;
      case R.id.qq_ll:
        shareToQQ();
        break;
      case R.id.qzone_ll:
        shareToQZone();
        break;
      case R.id.wechat_ll:
        shareToWechat();
        break;
      case R.id.wechatmoments_ll:
        shareToWechatMoments();
        break;
      default:
        break;
    }
  }

  /**
   * 分享到qq.
   */
  private void shareToQQ() {
    // A new OnekeyShare is built on each tap, so no settings carry over from an earlier share.
    final OnekeyShare oks = new OnekeyShare();
    // 关闭sso授权
    oks.disableSSOWhenAuthorize();
    // title标题
    oks.setTitle(getString(R.string.app_name));
    // titleUrl是标题的网络链接
    oks.setTitleUrl("http://www.invite.example/");
    // text是分享文本
    oks.setText("我是分享文本");
    // 分享图片的本地路径
    oks.setImagePath(Constants.shareImagePath);
    // Logs the storage path only; the image actually shared is Constants.shareImagePath, set just
    // above.
    Log.d(simpleName, "shareIcpath=" + PathUtil.getStoragePath(this));
    // url是分享内容的链接
    oks.setUrl("http://www.invite.example/");
    // comment是我对这条分享的评论
    oks.setComment(getString(R.string.app_name));
    // site是分享此内容的网站名称
    oks.setSite(getString(R.string.app_name));
    // siteUrl是分享此内容的网站地址
    oks.setSiteUrl("http://www.invite.example/");
    // Setting the platform limits the share to QQ, and show then starts the flow from this
    // activity.
    oks.setPlatform(QQ.NAME);
    oks.show(this);
  }

  /**
   * 分享到qq空间.
   */
  private void shareToQZone() {
    // Same fields as shareToQQ, except the title uses the share string and the comment is a fixed
    // test text.
    final OnekeyShare oks = new OnekeyShare();
    //关闭sso授权
    oks.disableSSOWhenAuthorize();
    // title标题
    oks.setTitle(getString(R.string.share));
    // titleUrl是标题的网络链接
    oks.setTitleUrl("http://www.invite.example/");
    // text是分享文本
    oks.setText("我是分享文本");
    // 分享图片的本地路径
    oks.setImagePath(Constants.shareImagePath);
    // url是分享内容的链接
    oks.setUrl("http://www.invite.example/");
    // comment是我对这条分享的评论
    oks.setComment("我是测试评论文本");
    // site是分享此内容的网站名称
    oks.setSite(getString(R.string.app_name));
    // siteUrl是分享此内容的网站地址
    oks.setSiteUrl("http://www.invite.example/");
    // Limits this share to QQ Zone.
    oks.setPlatform(QZone.NAME);
    oks.show(this);
  }

  /**
   * 分享到微信.
   */
  private void shareToWechat() {
    // Unlike the QQ flows, this one registers a callback, and it sets no site URL before choosing
    // WeChat.
    final OnekeyShare oks = new OnekeyShare();
    //关闭sso授权
    oks.disableSSOWhenAuthorize();
    // title标题
    oks.setTitle(getString(R.string.share));
    // titleUrl是标题的网络链接
    oks.setTitleUrl("http://www.invite.example/");
    // All three callbacks only log; completion, error and cancel leave the UI as it is.
    oks.setCallback(new ShareListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        JLog.d(simpleName, "start_wechat_onComplete");
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        JLog.d(simpleName, "start_wechat_onError");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        JLog.d(simpleName, "start_wechat_onCancel");
      }
    });
    // text是分享文本
    oks.setText("我是分享文本");
    // 分享图片的本地路径
    oks.setImagePath(Constants.shareImagePath);
    // url是分享内容的链接
    oks.setUrl("http://www.invite.example/");
    // comment是我对这条分享的评论
    oks.setComment("我是测试评论文本");
    // site是分享此内容的网站名称
    oks.setSite(getString(R.string.app_name));
    // Limits this share to WeChat friends.
    oks.setPlatform(Wechat.NAME);
    oks.show(this);

  }

  /**
   * Adds no methods of its own, so the anonymous listeners here implement the three
   * PlatformActionListener callbacks onComplete, onError and onCancel.
   */
  interface ShareListener extends PlatformActionListener {

  }

  /**
   * 分享到微信朋友圈.
   */
  private void shareToWechatMoments() {
    // Same setup as shareToWechat plus a site URL; its log tags lack the start_ prefix, so the two
    // WeChat flows show up apart in the log.
    final OnekeyShare oks = new OnekeyShare();
    // 关闭sso授权
    oks.disableSSOWhenAuthorize();
    // title标题
    oks.setTitle(getString(R.string.share));
    // titleUrl是标题的网络链接
    oks.setTitleUrl("http://www.invite.example/");
    oks.setCallback(new ShareListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        JLog.d(simpleName, "wechat_onComplete");
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        JLog.d(simpleName, "wechat_onError");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        JLog.d(simpleName, "wechat_onCancel");
      }
    });
    // text是分享文本
    oks.setText("我是分享文本");
    // 分享图片的本地路径
    oks.setImagePath(Constants.shareImagePath);
    // url是分享内容的链接
    oks.setUrl("http://www.invite.example/");
    // comment是我对这条分享的评论
    oks.setComment("我是测试评论文本");
    // site是分享此内容的网站名称
    oks.setSite(getString(R.string.app_name));
    // siteUrl是分享此内容的网站地址
    oks.setSiteUrl("http://www.invite.example/");
    // Limits this share to WeChat Moments.
    oks.setPlatform(WechatMoments.NAME);
    oks.show(this);

  }
}
