/*
 * Drives registration. sendVerificationCode asks the server for a code for a phone number, and
 * register posts the form's fields and hands the created User to the view. Both requests run on
 * the IO scheduler and report on the main thread through a DataSubscriber that also holds the
 * view.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.bean.User;

import java.util.Map;

import app.survey.net.DataSubscriber;
import app.survey.net.ParamsBuilder;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;
import view.RegisterView;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    public void sendVerificationCode(String phone) {
        SurveyApi.getService()
                .sendCaptcha(new ParamsBuilder().addParam("mobile", phone).getParams())
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new DataSubscriber<String>(getView()) {
                    @Override
                    public void onData(String s) {
                        getView().onVerificationCodeSent();
                    }
                });
    }

    /**
     * The params go to the server as they are, so the caller must already include every field the
     * server expects, the verification code among them.
     */
    public void register(Map<String, String> params) {
        SurveyApi.getService()
                .register(params)
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new DataSubscriber<User>(getView()) {
                    @Override
                    public void onData(User user) {
                        getView().onRegisterSuccess(user);
                    }
                });
    }
}
