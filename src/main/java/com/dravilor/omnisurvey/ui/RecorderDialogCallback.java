/*
 * Keeps the web page and the activity's recorders map in step with the recording dialog opened by
 * RecordPermissionCallback, reading the activity, ids and map through that callback. Deleting
 * resets the question's shown text, clears its hidden value and file count, and drops the map
 * entry. Saving shows the formatted length and renames the file so its middle field holds the real
 * duration. It then sends the file's description to the page and stores the renamed path with that
 * duration.
 */
package com.dravilor.omnisurvey.ui;

import com.blankj.utilcode.util.FileUtils;
import com.dravilor.omnisurvey.bean.RecorderEntity;
import com.dravilor.omnisurvey.dialog.RecorderDialog;

import java.io.File;

import app.survey.logic.UrlTimeUtils;

class RecorderDialogCallback implements RecorderDialog.RecorderListener {
    final RecordPermissionCallback recordPermissionCallback;

    RecorderDialogCallback(RecordPermissionCallback recordPermissionCallback) {
        this.recordPermissionCallback = recordPermissionCallback;
    }

    @Override
    public void onDeleted() {
        recordPermissionCallback.activity.webView.loadUrl(String.format("javascript:$('#%s').text('已录音(00:00)')", recordPermissionCallback.contentId));
        recordPermissionCallback.activity.webView.loadUrl(String.format("javascript:$('#%s').val('')", recordPermissionCallback.valueId));
        recordPermissionCallback.activity.webView.loadUrl(String.format("javascript:$('#%s_filecount').val('')", recordPermissionCallback.valueId));
        recordPermissionCallback.activity.recorders.remove(recordPermissionCallback.valueId);
    }

    @Override
    public void onSaved(String path, int duration) {
        recordPermissionCallback.activity.webView.loadUrl(String.format("javascript:$('#%s').text('录音时长%s')", recordPermissionCallback.contentId,
                UrlTimeUtils.formatDuration(duration)));
        File file = new File(path);
        String[] parts = file.getName().split("_");
        // The start time is the third '_' field of the name built in RecordPermissionCallback, so
        // q5_60_<millis>.amr saved at 42 becomes q5_42_<millis>.amr; restoreFile in the activity
        // reads that second field back as the duration.
        String fileName = recordPermissionCallback.valueId + "_" + duration + "_" + parts[2];
        File audioFile = new File(file.getParent(), fileName);
        FileUtils.rename(file, fileName);

        recordPermissionCallback.activity.sendFileToWeb(audioFile);
        recordPermissionCallback.activity.recorders.put(recordPermissionCallback.valueId, new RecorderEntity(audioFile.getAbsolutePath(), duration));
    }
}
