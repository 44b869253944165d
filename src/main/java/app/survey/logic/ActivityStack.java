/*
 * Keeps a list of live activities, oldest first, by listening to the application's activity
 * lifecycle. Each activity is added when it is created and removed when it is destroyed. track
 * must run before getInstance is used, because instance is null until then. The finish methods
 * loop over a copy, since onActivityDestroyed removes entries from the live list.
 */
package app.survey.logic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first, kept from the activity lifecycle.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until track runs.
     */
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Starts tracking the activities of the application; AppContext calls it once at start.
     */
    public static void track(Application application) {
        instance = new ActivityStack();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Only an exact class match counts; an instance of a subclass of cls does not.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that removals made by onActivityDestroyed cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
