package com.dravilor.omnisurvey;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.HomeActivity;
import com.dravilor.omnisurvey.ui.LoginActivity;
import com.dravilor.omnisurvey.ui.SystemSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.survey.logic.ActivityStack;
import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app settings, reached from home: the auto sync switch read by the dashboard after a
 * complete save, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppDriver driver = new AppDriver();
    private final SurveyServer server = AppDriver.server();

    /**
     * From home, opens the settings and flips the auto sync switch, then goes back home.
     */
    private void flipAutoSync() {
        driver.click(R.id.ivRight);
        assertEquals(SystemSettingActivity.class, driver.current().getClass());
        // Each flip inverts the stored switch. The first test expects no upload after its first
        // flip and an upload after its second.
        driver.click(R.id.switchView);
        driver.click(R.id.ivLeft);
    }

    @Test
    public void aCompleteResponseIsSentAfterItsSaveOnlyWhileAutoSyncIsOn() {
        server.addSurvey("140001", "社区调查", false, null);
        driver.logInAsNewInterviewer("13800000401");
        flipAutoSync();
        driver.openCachedSurvey("140001");
        // Calls the bridge directly, as the answering page's script would, to save a complete
        // response.
        driver.newResponse().saveResults(AppDriver.answers("140001", "否"), true);
        driver.followTo(DetailSurveyActivity.class, 2000);
        assertFalse(driver.waitFor(() -> !server.responses("140001").isEmpty(), 1000));

        driver.click(R.id.ivLeft);
        flipAutoSync();
        // The survey is already cached, so it only needs to be reopened from the home list, not
        // added again.
        driver.openLastSurvey();
        driver.newResponse().saveResults(AppDriver.answers("140001", "是"), true);
        // Expects two responses: the one saved while auto sync was off and this one.
        assertTrue(driver.waitFor(() -> server.responses("140001").size() == 2, 5000));
    }

    @Test
    public void logOutClearsTheUserAndLeavesOnlyTheLoginScreen() {
        driver.logInAsNewInterviewer("13800000402");
        driver.click(R.id.ivRight);
        driver.click(R.id.tvLogout);
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button queued, then starts login and destroys the
        // activities the app finished.
        driver.follow();

        assertEquals(LoginActivity.class, driver.current().getClass());
        assertNull(AppContext.getInstance().getCurrentUser());
        // The app's own activity stack must no longer hold home or settings, not just the driver's
        // stack.
        assertFalse(ActivityStack.getInstance().hasActivity(HomeActivity.class));
        assertFalse(ActivityStack.getInstance().hasActivity(SystemSettingActivity.class));
    }
}
