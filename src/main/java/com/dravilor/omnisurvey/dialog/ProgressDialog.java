/*
 * Each view field is found once in the constructor, and setTitleText and setProgress write
 * straight into those views; the class keeps no state of its own.
 */
package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

/**
 * A title and a percentage bar, shown while a survey is initialised or refreshed.
 */
public class ProgressDialog extends Dialog {
    private final TextView tvTitle;
    private final ProgressBar pbProgress;
    private final TextView tvProgress;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress);
        tvTitle = findViewById(R.id.tvTitle);
        pbProgress = findViewById(R.id.pbProgress);
        tvProgress = findViewById(R.id.tvProgress);
        // Touches outside do not close it, but because setCancelable is not called, the back key
        // still can.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * @param progress percent done, 0 to 100
     */
    public void setProgress(int progress) {
        pbProgress.setProgress(progress);
        // The label repeats the number as text, so 42 shows as 42%.
        tvProgress.setText(progress + "%");
    }
}
