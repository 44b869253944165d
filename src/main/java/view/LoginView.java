/*
 * The login screen, handed the signed-in user when login succeeds.
 */
package view;

import com.dravilor.omnisurvey.base.BaseView;
import com.dravilor.omnisurvey.bean.User;

public interface LoginView extends BaseView {
    void onLoginSuccess(User user);
}
