/*
 * Launches the app from its package's launch intent and clicks through the policy dialogs that
 * AppDriver.dialog() returns, then checks where the start leads. Accepting stores the
 * privacyPolicy flag and leads to the guide, or to login once isFirstUseApp is false. Declining
 * shows a tip dialog that can reopen the policy or end the start. Each test begins with launch(),
 * so the splash receives the same intent a launcher would send.
 */
package com.dravilor.omnisurvey;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.dialog.PolicyTipDialog;
import com.dravilor.omnisurvey.dialog.SoftwareLicensePrivacyPolicyDialog;
import com.dravilor.omnisurvey.ui.GuideActivity;
import com.dravilor.omnisurvey.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dravilor.omnisurvey.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The policy consent, then the route to the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    private Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return driver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void acceptingThePolicyStoresItAndOpensTheGuideOnFirstLaunch() {
        launch();
        assertTrue(dialog() instanceof SoftwareLicensePrivacyPolicyDialog);
        driver.click(R.id.tvConfirm);
        assertTrue(SPUtils.getInstance().getBoolean("privacyPolicy"));
        assertEquals(GuideActivity.class, driver.followTo(GuideActivity.class, 5000).getClass());
    }

    @Test
    public void withoutAUserTheStartOpensLogin() {
        // Writing false to isFirstUseApp in the app_sp preferences before launch skips the guide
        // branch, so accepting the policy leads to LoginActivity instead.
        SPUtils.getInstance("app_sp").put("isFirstUseApp", false);
        launch();
        driver.click(R.id.tvConfirm);
        assertEquals(LoginActivity.class, driver.followTo(LoginActivity.class, 5000).getClass());
    }

    @Test
    public void decliningShowsATipThatReopensThePolicyOrClosesTheApp() {
        Activity splash = launch();
        driver.click(R.id.tvCancel);
        assertTrue(dialog() instanceof PolicyTipDialog);
        driver.click(R.id.tvConfirm);
        assertTrue(dialog() instanceof SoftwareLicensePrivacyPolicyDialog);
        // This cancel is on the reopened policy and brings the tip back; the next cancel, on that
        // tip, finishes the splash with no activity left and the consent flag still unset.
        driver.click(R.id.tvCancel);
        driver.click(R.id.tvCancel);
        assertTrue(splash.isFinishing());
        assertNull(driver.current());
        assertFalse(SPUtils.getInstance().getBoolean("privacyPolicy"));
    }
}
