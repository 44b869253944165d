package view;

import app.survey.view.SyncView;

/**
 * The screen of one response's details (SurveyInfoActivity); it syncs that response.
 */
public interface SurveyResultView extends SyncView {
}
