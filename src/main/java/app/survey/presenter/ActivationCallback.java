/*
 * Runs as the final action of the activation chain, after success, error or disposal. It hands a
 * DelayedStart to RxJava's io scheduler, so the saved display settings are written back without
 * blocking the calling thread.
 */
package app.survey.presenter;

import io.reactivex.functions.Action;

import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyProperty;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

class ActivationCallback implements Action {
    final SurveyProperty property;
    final List sessionKeys;
    final SurveyEntity entity;

    ActivationCallback(SurveyActivationPresenter presenter, SurveyProperty property, List sessionKeys, SurveyEntity entity) {
        this.property = property;
        this.sessionKeys = sessionKeys;
        this.entity = entity;
    }

    @Override
    public void run() {
        Schedulers.io().scheduleDirect(new DelayedStart(this));
    }
}
