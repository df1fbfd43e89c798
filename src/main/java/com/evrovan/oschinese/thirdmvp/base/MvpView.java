package com.evrovan.oschinese.thirdmvp.base;

/**
 * MVP架构中 MVP ---- Activity/Fragment
 */
public interface MvpView<T> {

}
