/*
 * Shows long or short toasts through one shared Toast, created on first use with the application
 * context and centred. Later calls change that same instance's text and duration and show it
 * again, so a new message replaces the visible one rather than queuing behind it.
 */
package app.survey.logic;

import android.view.Gravity;
import android.widget.Toast;

import com.dravilor.omnisurvey.app.AppContext;

/**
 * <pre>
 *     desc  : 吐丝工具类
 * </pre>
 */
public class ToastUtils {

    /**
     * Shared by all three methods; the centre gravity set when it is created applies to every
     * later message.
     */
    private static Toast toast;

    /**
     * Shows a toast
     *
     * @param text long toast
     */
    public static void showLongText(String text) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getInstance(), text,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // The duration is set again on reuse, because an earlier short call may have left
            // LENGTH_SHORT on the shared toast.
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Shows a toast
     *
     * @param resId short toast
     */
    public static void showShortRes(int resId) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getInstance(), resId,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // setText(int) looks up the string resource by id.
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Shows a toast
     *
     * @param text short toast
     */
    public static void showShortText(String text) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getInstance(), text,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
