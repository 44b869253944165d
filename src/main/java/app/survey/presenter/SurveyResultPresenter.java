package app.survey.presenter;

import view.SurveyResultView;

/**
 * Holds no logic of its own; everything comes from the base presenter.
 */
public class SurveyResultPresenter extends RxPresenter<SurveyResultView> {

  public SurveyResultPresenter(SurveyResultView view) {
    super(view);
  }

}
