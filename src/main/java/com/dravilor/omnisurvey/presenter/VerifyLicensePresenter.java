/*
 * Sends the caller's license parameters to the server's verifyLicense call and turns the
 * ResponseJson reply into one of the two VerifyLicenseView callbacks: code 200 means activation
 * succeeded, and any other code hands the reply's message to onError.
 */
package com.dravilor.omnisurvey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.network.ResponseJson;
import com.dravilor.omnisurvey.view.VerifyLicenseView;

import java.util.Map;

import app.survey.net.BaseObserver;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;

public class VerifyLicensePresenter extends BasePresenter<VerifyLicenseView> {

    public VerifyLicensePresenter(VerifyLicenseView view) {
        super(view);
    }

    /**
     * The map goes to the service as given; nothing here checks its fields or keeps any of them.
     */
    public void verifyLicense(Map<String, String> params) {
        SurveyApi.getService()
                .verifyLicense(params)
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new BaseObserver<ResponseJson<String>>(getView()) {
                    @Override
                    public void onNext(ResponseJson<String> responseJson) {
                        // A refusal's message goes to the screen, which decides what it means.
                        if (responseJson.code == 200) {
                            getView().onActivateSuccess();
                        } else {
                            getView().onError(responseJson.message);
                        }
                    }
                });
    }
}
