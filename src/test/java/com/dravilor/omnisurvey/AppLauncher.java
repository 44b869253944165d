package com.dravilor.omnisurvey;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: starts the manifest's launcher activity with the survey server
 * stand-in behind it, taps the view ids given in -Dtaps (comma-separated), following each
 * activity the app starts, and prints every screen. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        AppDriver driver = new AppDriver();
        Context app = RuntimeEnvironment.getApplication();
        driver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.print(driver.screen());
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                System.out.println("(tap " + tap + ")");
                driver.click(AppDriver.id(tap));
                driver.waitFor(() -> driver.follow() == null, 3000);
                System.out.print(driver.current() == null ? "(the app has closed)\n" : driver.screen());
            }
        }
    }
}
