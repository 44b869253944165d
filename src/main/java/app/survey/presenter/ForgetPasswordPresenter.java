/*
 * Drives the forgotten-password screen over the network. sendVerificationCode asks the server for
 * a verification code for the phone, and resetPassword sends the phone, that code and the new
 * password. Both requests run on the IO scheduler, deliver their result on the main thread and
 * report success to the view. The view is also handed to each DataSubscriber.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;

import app.survey.net.DataSubscriber;
import app.survey.net.ParamsBuilder;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;
import mvp.ForgetPasswordView;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {

    public ForgetPasswordPresenter(ForgetPasswordView view) {
        super(view);
    }

    /**
     * Comes before resetPassword, which needs the code that this request makes the server issue.
     */
    public void sendVerificationCode(String phone) {
        SurveyApi.getService()
                .sendCaptcha(new ParamsBuilder().addParam("mobile", phone).getParams())
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new DataSubscriber<String>(getView()) {
                    @Override
                    public void onData(String s) {
                        // The response body is ignored; only the fact of success is passed on.
                        getView().onCodeSent();
                    }
                });
    }

    public void resetPassword(String phone, String code, String password) {
        SurveyApi.getService()
                .forgetPassword(new ParamsBuilder()
                        .addParam("mobile", phone)
                        .addParam("verificationCode", code)
                        .addParam("password", password)
                        .getParams())
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new DataSubscriber<String>(getView()) {
                    @Override
                    public void onData(String s) {
                        getView().onResetSuccess();
                    }
                });
    }
}
