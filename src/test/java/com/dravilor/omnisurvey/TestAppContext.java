package com.dravilor.omnisurvey;

import com.dravilor.omnisurvey.app.AppContext;
import com.facebook.soloader.SoLoader;

/**
 * The app under the JVM host: Fresco's native loader cannot load Android libraries here, so it
 * runs in its test mode before the app starts.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
