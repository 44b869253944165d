/*
 * Waits four seconds on an io thread, then sends the four display settings held in the callback's
 * property back to the server, using the first session key the chain recorded.
 */
package app.survey.presenter;

import com.dravilor.omnisurvey.bean.SurveyProperty;

import app.survey.net.SurveyApi;

class DelayedStart implements Runnable {
    final ActivationCallback callback;

    DelayedStart(ActivationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // An interrupt ends the wait early, and the settings are still sent.
            Thread.sleep(4000);
        } catch (Exception ignored) {
        }
        // Only format, showwelcome, showprogress and showxquestions are copied, which are the four
        // that createSurveyProperty set to A and N.
        SurveyProperty original = new SurveyProperty();
        original.format = callback.property.format;
        original.showwelcome = callback.property.showwelcome;
        original.showprogress = callback.property.showprogress;
        original.showxquestions = callback.property.showxquestions;
        SurveyApi.setSurveyProperties((String) callback.sessionKeys.get(0), callback.entity, original).subscribe();
    }
}
