/*
 * Logs in by posting the phone, the password and this installation's udid to the server. The call
 * runs on the IO scheduler, and the returned User reaches the view on the main thread. The view is
 * also handed to the DataSubscriber.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.bean.User;

import app.survey.net.DataSubscriber;
import app.survey.net.ParamsBuilder;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;
import view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    public void login(String phone, String password, String udid) {
        SurveyApi.getService()
                .login(new ParamsBuilder()
                        .addParam("mobile", phone)
                        .addParam("password", password)
                        .addParam("udid", udid)
                        .getParams())
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new DataSubscriber<User>(getView()) {
                    @Override
                    public void onData(User user) {
                        getView().onLoginSuccess(user);
                    }
                });
    }
}
