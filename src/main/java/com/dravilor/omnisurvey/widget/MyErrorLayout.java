package com.dravilor.omnisurvey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

/**
 * Panel shown over a page that failed to load; a tap on it asks for a reload.
 */
public class MyErrorLayout extends LinearLayout {

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    public MyErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(R.string.load_failed);
        addView(tvMessage);
    }

    public void setOnReloadClickListener(OnReloadClickListener listener) {
        setOnClickListener(v -> listener.onReloadClick());
    }
}
