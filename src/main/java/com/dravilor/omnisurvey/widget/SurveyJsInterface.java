/*
 * Bridges calls from survey page JavaScript to the hosting ResponseSurveyActivity and to a shared
 * ResultStore. Calls that return a value (user name, mobile, participant attributes, version code,
 * recording cancel) run synchronously on the thread that invokes the bridge. Calls that touch the
 * screen are posted to the UI thread, usually through runOnActivityUi. The activity is held only
 * weakly. Once it is gone, or if it is not a ResponseSurveyActivity, the posted calls are silently
 * skipped.
 */
package com.dravilor.omnisurvey.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.User;
import com.dravilor.omnisurvey.dialog.LoadingDialogs;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;

import java.lang.ref.WeakReference;

import app.survey.logic.Logger;

import store.ResultStore;

public class SurveyJsInterface {

    /**
     * This is a weak reference, so the bridge does not keep a finished activity in memory. get()
     * returns null after the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Saved results, participant attributes and the published schema all go through this store.
     */
    private ResultStore resultStore;

    public SurveyJsInterface(ResultStore resultStore, Activity activity) {
        this.resultStore = resultStore;
        activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void pickDateTime(String contentId, String format, String defaultDate, String minDate, String maxDate){
        // Only contentId and format are checked. An empty or null defaultDate, minDate or maxDate
        // reaches trim() below.
        if(TextUtils.isEmpty(contentId) || TextUtils.isEmpty(format)) {
            return;
        }
        // Trimming removes outer whitespace, and replace also drops inner newlines. For example, "
        // yyyy-\nMM-dd " becomes "yyyy-MM-dd".
        format = format.trim().replace("\n", "");
        defaultDate = defaultDate.trim().replace("\n", "");
        minDate = minDate.trim().replace("\n", "");
        maxDate = maxDate.trim().replace("\n", "");
        // The parameters were reassigned above, so they are not effectively final. The lambda
        // needs these final copies.
        final String _format = format;
        final String _defaultDate = defaultDate;
        final String _minDate = minDate;
        final String _maxDate = maxDate;
        runOnActivityUi(() -> notifyDateTime(contentId, _format, _defaultDate, _minDate, _maxDate));
    }

    @JavascriptInterface
    public void requestUniqueBarcode(String unique) {
        // no-op
    }

    @JavascriptInterface
    public void location(int qID, String contentId, String valueId) {
        // instanceof is false for null, so this check also covers an activity that has already
        // been collected.
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestLocation(contentId, valueId);
                }
            });
        }
    }

    @JavascriptInterface
    public void camera(int qID, String contentId, String valueId) {
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.takePhoto(qID, contentId, valueId);
                }
            });
        }
    }

    /**
     * Unlike the select methods, this is not posted to the UI thread. parsePicItems runs on the
     * bridge caller's thread.
     */
    @JavascriptInterface
    public void preparePictureMenu(String id, String picItemsJson){
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ((ResponseSurveyActivity) activityRef.get()).parsePicItems(id, picItemsJson);
        }
    }

    /**
     * Like preparePictureMenu, this calls the activity directly on the bridge caller's thread.
     */
    @JavascriptInterface
    public void prepareTextMenu(String id, String options){
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ((ResponseSurveyActivity) activityRef.get()).setMenuOptions(id, options);
        }
    }

    @JavascriptInterface
    public void selectPictureMenu(String contentId, String title, String imageId, String textId, String valueId) {
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showPicMenu(contentId, title, imageId, textId, valueId);
                }
            });
        }
    }

    @JavascriptInterface
    public void selectTextMenu(String contentId, String title, String textId, String valueId) {
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showTextMenu(contentId, title, textId, valueId);
                }
            });
        }
    }

    /**
     * Starts full-time recording on the UI thread through notifyRecordingTime.
     */
    @JavascriptInterface
    public void recordingFullTime(String event, String extra){
        runOnActivityUi(()->notifyRecordingTime(event, extra));
    }

    /**
     * This runs synchronously on the bridge thread and returns cancelFullRecording's result to the
     * JavaScript caller. It casts without the instanceof check the other calls use.
     */
    @JavascriptInterface
    public int stopFullTimeRecord(){
        return ((ResponseSurveyActivity) activityRef.get()).cancelFullRecording();
    }

    /**
     * Opens the time picker with no minimum or maximum bound.
     */
    @JavascriptInterface
    public void getTime(String contentId, String valueId, String format, String defaultDate){
        runOnActivityUi(()->notifyTime(contentId, valueId, format, defaultDate));
    }

    @JavascriptInterface
    public void recordVoice(int action, String event, String extra, String originalPath){
        // The event argument is dropped. extra and originalPath are passed in the contentId and
        // valueId slots of notifyVoice.
        runOnActivityUi(()->notifyVoice(action, extra, originalPath));
    }

    /**
     * The file picker opens on the UI thread through sendUpload.
     */
    @JavascriptInterface
    public void uploadfile(String contentId, String valueId){
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(() -> sendUpload(activity, contentId, valueId));
        }
    }


    /**
     * Returns "" when no user is logged in, so the page gets an empty string instead of null.
     */
    @JavascriptInterface
    public String getUserName() {
        User user = AppContext.getInstance().getCurrentUser();
        return user == null ? "" : user.getName();
    }

    @JavascriptInterface
    public String getUserMobile() {
        User user = AppContext.getInstance().getCurrentUser();
        return user == null ? "" : user.getMobile();
    }

    /**
     * Only the results text reaches ResultStore.saveOffline, and it is written on the UI thread.
     */
    @JavascriptInterface
    public void saveResults(String results, boolean complete) {
        runOnActivityUi(()->saveResultsLocal(results));
    }

    /**
     * A synchronous read from the ResultStore. The value goes straight back to the page script.
     */
    @JavascriptInterface
    public String getAttributeValue(String name) {
        return resultStore.getParticipantAttribute(name);
    }

    /**
     * Saves partial answers together with the page they belong to, so the survey can be resumed
     * later.
     */
    @JavascriptInterface
    public void saveIncompleteResults(String results, String page) {
        runOnActivityUi(()->saveIncompleteLocal(results, page));
    }

    /**
     * Shows the loading dialog on the activity's UI thread. The script that SurveyWebViewClient
     * injects when a page finishes calls this and hideLoading.
     */
    @JavascriptInterface
    public void showLoading() {
        runOnActivityUi(new Runnable() {
            @Override
            public void run() {
                LoadingDialogs.showLoading(activityRef.get());
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        runOnActivityUi(new Runnable() {
            @Override
            public void run() {
                LoadingDialogs.dismissLoading();
            }
        });
    }

    /**
     * Only the schema text is kept, as the store's alternate schema.
     */
    @JavascriptInterface
    public void publishSurveyIDANDSchema(String id, String name, String schema) {
        resultStore.setAltSchema(schema);
    }

    @JavascriptInterface
    public void scanQRCode(String question, String extra) {
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestQrScan(question, extra);
                }
            });
        }
    }

    /**
     * The three parts are joined with no separator. For example, "page.js", "boom" and "42" are
     * logged as "page.jsboom42".
     */
    @JavascriptInterface
    public void reportError(String source, String message, String code) {
        Logger.error("JsInterface", source+message+code);
    }

    /**
     * Always reports 0 to the page.
     */
    @JavascriptInterface
    public int getVersionCode() {
        return 0;
    }

    private void saveResultsLocal(String results) {
        resultStore.saveOffline(results);
    }

    private void saveIncompleteLocal(String results, String page) {
        resultStore.saveIncomplete(results, page);
    }

    private void notifyRecordingTime(String event, String extra) {
        ((ResponseSurveyActivity) activityRef.get()).startFullRecording(event, extra);
    }

    /**
     * Shared gate for the posted calls. The runnable is dropped when the activity is missing or is
     * not a ResponseSurveyActivity.
     */
    private void runOnActivityUi(Runnable r) {
        if(activityRef.get() instanceof ResponseSurveyActivity) {
            activityRef.get().runOnUiThread(r);
        }
    }


    /**
     * recordVoice passes its action value in as maxDuration, and its extra and originalPath values
     * in as contentId and valueId.
     */
    private void notifyVoice(int maxDuration, String contentId, String valueId) {
        ResponseSurveyActivity act =(ResponseSurveyActivity) activityRef.get();
        act.recordAudio(maxDuration, contentId, valueId);
    }

    /**
     * Both date bounds are passed as null, so the time picker gets no range.
     */
    private void notifyTime(String contentId, String valueId, String format, String defaultDate) {
        ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
        activity.showDateTimePicker(contentId, valueId, format, defaultDate, null, null);
    }

    /**
     * Unlike notifyTime, this passes the page's minimum and maximum dates through to the picker.
     */
    private void notifyDateTime(String contentId, String format, String defaultDate, String minDate, String maxDate) {
        ResponseSurveyActivity activity = (ResponseSurveyActivity) activityRef.get();
        activity.showDatePicker(contentId, format, defaultDate, minDate, maxDate);
    }

    private static void sendUpload(ResponseSurveyActivity act, String contentId, String valueId) {
        act.pickFile(contentId, valueId);
    }
}
