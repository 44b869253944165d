/*
 * Handles the answer to the microphone and storage permission request for one question's short
 * recording. When granted, it opens a RecorderDialog, hands it a RecorderDialogCallback and shows
 * it. The dialog reloads the file and duration already kept for valueId in the activity's
 * recorders map, or else is prepared for a new cache file. When refused, it only shows a toast.
 */
package com.dravilor.omnisurvey.ui;

import io.reactivex.functions.Consumer;

import com.dravilor.omnisurvey.bean.RecorderEntity;
import com.dravilor.omnisurvey.dialog.RecorderDialog;

import java.io.File;

import app.survey.logic.ToastUtils;

class RecordPermissionCallback implements Consumer<Boolean> {
    final ResponseSurveyActivity activity;
    final String valueId;
    final int maxDuration;
    final String contentId;

    RecordPermissionCallback(ResponseSurveyActivity activity, String valueId, int maxDuration, String contentId) {
        this.activity = activity;
        this.valueId = valueId;
        this.maxDuration = maxDuration;
        this.contentId = contentId;
    }

    @Override
    public void accept(Boolean aBoolean) {
        if (aBoolean) {
            RecorderDialog recorderDialog = new RecorderDialog(activity);
            if (activity.recorders.containsKey(valueId)) {
                RecorderEntity entity = activity.recorders.get(valueId);
                recorderDialog.initRecorder(entity.filePath, maxDuration, entity.duration);
            } else {
                // The name packs id, limit and start time with underscores, e.g.
                // q5_60_<millis>.amr; RecorderDialogCallback later splits on '_' and keeps the
                // third piece.
                String fileName = valueId + "_" + maxDuration + "_" + System.currentTimeMillis() + ".amr";
                String path = new File(activity.getCacheDir(), fileName).getAbsolutePath();
                recorderDialog.prepareRecording(path, maxDuration);
            }
            recorderDialog.setListener(new RecorderDialogCallback(this));
            recorderDialog.show();
        } else {
            ToastUtils.showShortText("请打开麦克风和存储的应用权限");
        }
    }
}
