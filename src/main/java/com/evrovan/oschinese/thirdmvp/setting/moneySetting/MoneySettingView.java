/*
 * Callbacks MoneySettingPresenter uses to drive the currency screen: the rate list, load failure,
 * progress, and the result of saving a choice.
 */
package com.evrovan.oschinese.thirdmvp.setting.moneySetting;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;

import java.util.List;

interface MoneySettingView extends MvpView {
    void showExchangeRates(List<ExchangeRate> rates);

    void showExchangeRateError(String info);

    void showProgress(boolean isVisible);

    void showExchangeSuccess();

    void showExchangeError();
}
