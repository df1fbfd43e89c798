package com.evrovan.oschinese.event.ad;

/**
 * EventBus 粘性事件：通知首页重新加载热门广告。
 */
public class HotAdEvent {
}
