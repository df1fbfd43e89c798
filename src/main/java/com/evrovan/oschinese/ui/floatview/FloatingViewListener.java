/*
 * Declares one no-argument callback, onFinishFloatingView, for implementers.
 */
package com.evrovan.oschinese.ui.floatview;

public interface FloatingViewListener {
    void onFinishFloatingView();
}
