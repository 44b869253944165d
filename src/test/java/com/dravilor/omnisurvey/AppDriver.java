package com.dravilor.omnisurvey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.dialog.LoadingDialogs;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.HomeActivity;
import com.dravilor.omnisurvey.ui.LoginActivity;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;
import com.dravilor.omnisurvey.widget.SurveyJsInterface;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import surveyserver.SurveyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the app under Robolectric: starts the activities the app asks for,
 * delivers results, destroys finished ones, and reads the screen back. The survey server stand-in
 * runs once per JVM, and the app's server setting points at it.
 */
public class AppDriver {
    private static SurveyServer server;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Activity last;

    /**
     * Each test starts as a fresh install with the server stand-in behind it. The app's static
     * helpers outlive a test's Android environment: the preferences helper's SharedPreferences
     * are cleared, and the shared loading dialog, the event bus with its subscribers and the file
     * provider's roots (each test's app has its own folders) are forgotten.
     */
    public AppDriver() {
        SPUtils.getInstance().clear();
        SPUtils.getInstance("app_sp").clear();
        server();
        try {
            for (String name : new String[]{"cachedContext", "loadingDialog"}) {
                Field field = LoadingDialogs.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SurveyServer server() {
        if (server == null) {
            server = SurveyServer.start();
        }
        SPUtils.getInstance("app_sp").put("server_url", server.restUrl());
        return server;
    }

    public Activity start(Intent intent) {
        push(intent, -1);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs main-thread work until the condition holds; false after the timeout.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts what the app has asked to start and ends what it has finished, as the system would.
     * Returns the activity now on top.
     */
    public Activity follow() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            // Robolectric hands back the latest start first: take them all, then start them in order.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(last).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() != null) {
                    if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        clearTop(activityClass(next.intent));
                    }
                    push(next.intent, next.requestCode);
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return current();
    }

    private void push(Intent intent, int requestCode) {
        stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        requestCodes.add(requestCode);
        last = current();
    }

    /**
     * Follows the app until the top activity is of the given class.
     */
    public Activity followTo(Class<? extends Activity> cls, long timeoutMillis) {
        waitFor(() -> {
            Activity top = follow();
            return top != null && top.getClass() == cls;
        }, timeoutMillis);
        return current();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        ShadowActivity finished = shadowOf(controller.get());
        if (requestCode >= 0 && index > 0) {
            shadowOf(stack.get(index - 1).get()).callOnActivityResult(requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        controller.pause().stop().destroy();
    }

    private void clearTop(Class<?> cls) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() > i) {
                    finish(stack.size() - 1);
                }
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The dialog on top of the current activity, if one is showing.
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The root view that takes the user's input: the showing dialog, else the activity.
     */
    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public void click(int id) {
        root().findViewById(id).performClick();
        follow();
    }

    public void type(int id, String text) {
        ((EditText) root().findViewById(id)).setText(text);
    }

    public void logIn(String phone, String password) {
        type(R.id.etPhone, phone);
        type(R.id.etPassword, password);
        click(R.id.ivCheck);
        click(R.id.tvLogin);
    }

    /**
     * A new interviewer on the stand-in who has seen the survey guide logs in and reaches home.
     */
    public Activity logInAsNewInterviewer(String phone) {
        server.addAccount(phone, "abc12345", "测试员");
        SPUtils.getInstance().put("survey_guide", true);
        start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(phone, "abc12345");
        return followTo(HomeActivity.class, 5000);
    }

    /**
     * Fills in and submits the add screen with the stand-in's survey URL.
     */
    public void addSurvey(String sid, String admin, String password) {
        type(R.id.etUrl, server.surveyUrl(sid));
        type(R.id.etUsername, admin);
        type(R.id.etPassword, password);
        click(R.id.tvSubmit);
    }

    /**
     * Adds the stand-in's survey from home, opens its dashboard from the home list and
     * initialises it: ends on the dashboard of a cached survey.
     */
    public Activity openCachedSurvey(String sid) {
        server.addAdmin("admin", "admin123");
        click(R.id.ivLeft);
        addSurvey(sid, "admin", "admin123");
        openLastSurvey();
        click(R.id.tvRefresh);
        waitFor(() -> "刷新".equals(((TextView) current().findViewById(R.id.tvRefresh)).getText().toString()), 10000);
        return current();
    }

    /**
     * Back on home, opens the dashboard of the survey added last, once it has read its survey.
     */
    public Activity openLastSurvey() {
        RecyclerView list = followTo(HomeActivity.class, 5000).findViewById(R.id.rvSurvey);
        waitFor(() -> list.getChildCount() > 0, 1000);
        list.getChildAt(list.getChildCount() - 1).performClick();
        TextView title = followTo(DetailSurveyActivity.class, 1000).findViewById(R.id.tvTitle);
        waitFor(() -> title.length() > 0, 2000);
        return current();
    }

    /**
     * Starts a new response from the dashboard of an open survey and hands back the bridge that
     * the answering page's script calls as "Android".
     */
    public SurveyJsInterface newResponse() {
        click(R.id.tvNewResponse);
        return bridge(followTo(ResponseSurveyActivity.class, 2000));
    }

    /**
     * The bridge that the answering screen's page calls as "Android".
     */
    public static SurveyJsInterface bridge(Activity answering) {
        return (SurveyJsInterface) shadowOf((WebView) answering.findViewById(R.id.webView)).getJavascriptInterface("Android");
    }

    /**
     * What the navigation script sends for a page with one text answer, in the form it sends it.
     */
    public static String answers(String sid, String answer) {
        return "[{\"inputName\":\"" + sid + "X1X1\",\"value\":\"" + answer + "\"},"
                + "{\"inputName\":\"startdate\",\"value\":\"2026-12-18 09:55:00\"},"
                + "{\"inputName\":\"datestamp\",\"value\":\"2026-12-18 10:00:00\"},"
                + "{\"inputName\":\"lastpage\",\"value\":\"1\"},"
                + "{\"inputName\":\"startlanguage\",\"value\":\"zh-Hans\"},"
                + "{\"inputName\":\"submitdate\",\"value\":\"2026-12-18 10:00:00\"}]";
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The top activity's name and every text shown on it (and on its dialog), one per line.
     */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append(view instanceof EditText ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
