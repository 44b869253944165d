/*
 * Binds a ConfigParticipantView to the base presenter and adds no behaviour of its own.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;

import app.survey.view.ConfigParticipantView;

public class SurveyPresenter extends BasePresenter<ConfigParticipantView> {

    public SurveyPresenter(ConfigParticipantView view) {
        super(view);
    }
}
