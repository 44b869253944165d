/*
 * Callbacks VerifyLicensePresenter uses to report a license check's outcome.
 */
package com.dravilor.omnisurvey.view;

import com.dravilor.omnisurvey.base.BaseView;

public interface VerifyLicenseView extends BaseView {
    void onActivateSuccess();

    void onError(String msg);
}
