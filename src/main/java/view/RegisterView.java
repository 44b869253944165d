/*
 * The register screen, told when the code is sent and when registration succeeds.
 */
package view;

import com.dravilor.omnisurvey.base.BaseView;
import com.dravilor.omnisurvey.bean.User;

public interface RegisterView extends BaseView {
    void onVerificationCodeSent();

    void onRegisterSuccess(User user);
}
