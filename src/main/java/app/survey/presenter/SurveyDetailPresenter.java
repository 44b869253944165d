/*
 * Binds a SurveyDetailView to BasePresenter without adding any behaviour.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;

import view.SurveyDetailView;

public class SurveyDetailPresenter extends BasePresenter<SurveyDetailView> {

  public SurveyDetailPresenter(SurveyDetailView view) {
    super(view);
  }

}
