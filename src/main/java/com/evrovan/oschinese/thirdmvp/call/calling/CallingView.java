/*
 * Declares the callbacks a call screen implements so its presenter can drive it. The presenter
 * uses them to switch among dialing, ringing, connected and ended layouts, show the caller name,
 * status and error codes, reflect mute and speaker state, and tick the elapsed time. Only
 * getCallDuration returns a value; every other method pushes state into the view.
 */
package com.evrovan.oschinese.thirdmvp.call.calling;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

/**
 * Package-private, so only code in this package can name this type.
 */
interface CallingView extends MvpView{
    /* 显示正在呼叫 */
    void showCallingTip();
    /**
     * 显示自由切换
     */
    void showSpeakerState();
    /**
     * 更新通话时长显示
     */
    void updateCallTime(int hour, int mintues, int seconds);
    /**
     * 显示通话状态
     */
    void showCallStatus(int cid);
    /**
     * 显示接听按钮 接听电话时显示
     */
    void showAnswerButton();
    /**
     * 显示结束按钮
     */
    void showHangupButton();
    /**
     * 显示静音状态
     */
    void showMuteState();
    /**
     * 免提模式设置
     */
    void setHandsFree(boolean isFree);
    /**
     * 显示错误码及提示
     */
    void showErrorCode(int code);
    /**
     * 更新振铃界面
     */
    void showRingingView();
    /**
     * 更新通话中界面
     */
    void showConnectedView();
    /**
     * 显示拨号界面
     */
    void showDialingView();
    /**
     * 显示被叫人名字
     */
    void showCallerName(String callName);
    /**
     * 更新呼叫结束界面
     */
    void showEndedView();
    /**
     * 退出界面
     */
    void hideLoading();
    /**
     * 弹出吐司提示信息
     */
    void showToast();
    /**
     * 弹出九宫格
     */
    void showKeypad();

    /**
     * 获取通话时长
     */
    int getCallDuration();

}
