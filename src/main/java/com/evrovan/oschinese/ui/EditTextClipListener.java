/*
 * Callback interface through which an editing view reports copy, cut and paste actions.
 */
package com.evrovan.oschinese.ui;

/**
 * ClipControlEditText 的复制、剪切、粘贴通知。
 */
public interface EditTextClipListener {
    void onCopy();

    void onCut();

    void onPaste();
}
