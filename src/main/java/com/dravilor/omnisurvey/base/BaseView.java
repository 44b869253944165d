package com.dravilor.omnisurvey.base;

/**
 * What a presenter or an observer may ask of any screen: loading state and messages.
 */
public interface BaseView {
    void showLoading();

    void showLoadingMessage(String message);

    void hideLoading();

    void showMessage(String message);
}
