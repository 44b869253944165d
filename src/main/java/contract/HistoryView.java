package contract;

import java.io.File;

import app.survey.view.SyncView;

/**
 * The history screen of one survey: syncs, exports and e-mails its completed responses.
 */
public interface HistoryView extends SyncView {
    void onEmailFilesReady(File surveyFolder);

    void onExportSuccess(String path);
}
