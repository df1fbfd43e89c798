package com.evrovan.oschinese.mvp.base;

/**
 * MVP架构中的View层 ---- Activity/Fragment
 */
public interface MvpView {

}
