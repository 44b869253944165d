/*
 * Screen callbacks beyond BaseView: one when a code is sent, one when a reset succeeds.
 */
package mvp;

import com.dravilor.omnisurvey.base.BaseView;

public interface ForgetPasswordView extends BaseView {
    void onCodeSent();

    void onResetSuccess();
}
