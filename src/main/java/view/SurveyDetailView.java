package view;

import com.dravilor.omnisurvey.base.BaseView;

/**
 * The survey answering screen as its presenter sees it; it asks nothing beyond a BaseView.
 */
public interface SurveyDetailView extends BaseView {
}
