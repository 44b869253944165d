package app.survey.presenter;

import view.SurveyResultView;

/**
 * Holds no logic of its own; syncing one response comes from ResponseSyncPresenter.
 */
public class SurveyResultPresenter extends ResponseSyncPresenter<SurveyResultView> {

  public SurveyResultPresenter(SurveyResultView view) {
    super(view);
  }

}
