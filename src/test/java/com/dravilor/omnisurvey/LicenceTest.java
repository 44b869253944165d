package com.dravilor.omnisurvey;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.User;
import com.dravilor.omnisurvey.ui.VerifyLicenseActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.survey.logic.UdidHelper;
import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Activating the full version with a licence code, against the licence call's stand-in,
 * which refuses every code.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void anEmptyCodeIsNotPostedAndARefusedCodeSavesNoKeyAndKeepsTheScreenOpen() {
        SurveyServer server = AppDriver.server();
        AppContext.getInstance().saveUser(new Gson().fromJson("{\"userId\":\"9\",\"token\":\"t9\"}", User.class));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), VerifyLicenseActivity.class));
        int posted = server.licenceRequests().size();

        // The field is still empty here, so the expected result is the prompt toast and no new
        // request.
        driver.click(R.id.tvSubmit);
        assertEquals(driver.current().getString(R.string.please_input_license), ShadowToast.getTextOfLatestToast());
        assertEquals(posted, server.licenceRequests().size());

        driver.type(R.id.etLicenseCode, " ABCD-1234 ");
        driver.click(R.id.tvSubmit);
        // The refusal arrives after a network call, so the main thread is run until its toast
        // appears, for at most 5 s.
        assertTrue(driver.waitFor(() -> "授权码无效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        List<Map<String, String>> requests = server.licenceRequests();
        assertEquals(posted + 1, requests.size());
        Map<String, String> request = requests.get(posted);
        assertEquals("t9", request.get("token"));
        assertEquals("9", request.get("userId"));
        // The spaces typed around the code are not posted.
        assertEquals("ABCD-1234", request.get("licensekey"));
        // The expected udid is computed by the same helper for the same activity.
        assertEquals(new UdidHelper(driver.current()).getUdid(), request.get("udid"));
        // An empty string is what the preference helper returns for a key that was never stored.
        assertEquals("", SPUtils.getInstance("app_sp").getString("license_key"));
        // follow starts nothing and ends nothing here, so the licence screen stays on top.
        assertEquals(VerifyLicenseActivity.class, driver.follow().getClass());
        assertFalse(driver.current().isFinishing());
    }
}
