package com.dravilor.omnisurvey;

import com.dravilor.omnisurvey.app.AppContext;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * The app under the JVM host: Fresco's native loader cannot load Android libraries here, so it
 * runs in its test mode before the app starts. utilcode's network receiver is one per JVM and
 * joins an application only when its first listener comes, so the listeners of earlier tests'
 * apps are dropped first and this app's listener joins it to this app.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Class<?> receiver = Class.forName("com.blankj.utilcode.util.NetworkUtils$NetworkChangedReceiver");
            Method instance = receiver.getDeclaredMethod("getInstance");
            Field listeners = receiver.getDeclaredField("mListeners");
            instance.setAccessible(true);
            listeners.setAccessible(true);
            ((Set<?>) listeners.get(instance.invoke(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
