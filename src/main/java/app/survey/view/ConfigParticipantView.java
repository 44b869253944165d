package app.survey.view;

import com.dravilor.omnisurvey.base.BaseView;

/**
 * The screen that chooses which participant attributes are shown.
 */
public interface ConfigParticipantView extends BaseView {
}
