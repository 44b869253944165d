package app.survey.view;

import com.dravilor.omnisurvey.base.BaseView;

/**
 * A screen that syncs responses: besides loading state and messages it hears when a sync has
 * fully succeeded.
 */
public interface SyncView extends BaseView {
    void onSyncSuccess();
}
