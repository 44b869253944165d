package view;

import app.survey.view.SyncView;

/**
 * The dashboard of one survey (DetailSurveyActivity): caching with a progress dialog, token
 * download, and sync of its completed responses.
 */
public interface DetailSurveyView extends SyncView {
    void onRefreshDone();

    void showProgress();

    void dismissProgress();

    void updateProgress(int progress);

    void onDownloadDone(boolean isSaveSuccess);
}
