package view;

import com.dravilor.omnisurvey.base.BaseView;

/**
 * The add-survey screen: shows why a survey was refused and closes once it is stored.
 */
public interface AddSurveyView extends BaseView {
    void showError(String message);

    void finish();
}
