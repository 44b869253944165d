/*
 * Drives the account screens under Robolectric through AppDriver against a scripted SurveyServer.
 * Each test seeds accounts on the server, starts an activity, types and clicks by view id, then
 * checks the activity reached, the latest toast and the user stored in AppContext. Login, code
 * requests and registration are awaited with timeouts in milliseconds. Whether the survey guide or
 * home follows a login depends on the survey_guide flag in SPUtils; one test sets it by hand, and
 * the guide sets it when finished.
 */
package com.dravilor.omnisurvey;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.ui.AddSurveyActivity;
import com.dravilor.omnisurvey.ui.ForgetPasswordActivity;
import com.dravilor.omnisurvey.ui.HomeActivity;
import com.dravilor.omnisurvey.ui.LoginActivity;
import com.dravilor.omnisurvey.ui.RegisterActivity;
import com.dravilor.omnisurvey.ui.RegisterSuccessActivity;
import com.dravilor.omnisurvey.ui.SelectIndustryActivity;
import com.dravilor.omnisurvey.ui.SurveyGuideActivity;

import app.survey.logic.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in, register, reset a password, and the survey guide, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppDriver driver = new AppDriver();
    private SurveyServer server;

    @Before
    public void setUp() {
        // Taken before each test; seeding accounts and reading sent codes both go through this
        // reference.
        server = AppDriver.server();
    }

    private void startLogin() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Constant-first equals, so when no toast has been shown yet the result is false instead of a
     * NullPointerException.
     */
    private boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Requests a code on whichever screen is current and waits up to 5000 ms for the success
     * toast. It then reads from the server the code recorded for that phone, so the test never has
     * to know it.
     */
    private String requestCode(String phone) {
        driver.type(R.id.etPhone, phone);
        driver.click(R.id.tvGetVerificationCode);
        assertTrue(driver.waitFor(() -> toastIs("获取成功"), 5000));
        return server.codeSentTo(phone);
    }

    @Test
    public void aRegisteredAccountLogsInIsStoredAndOpensTheSurveyGuideThenHome() {
        server.addAccount("13800000001", "abc12345", "张三");
        startLogin();
        driver.logIn("13800000001", "abc12345");
        assertEquals(SurveyGuideActivity.class, driver.followTo(SurveyGuideActivity.class, 5000).getClass());
        assertEquals("13800000001", AppContext.getInstance().getCurrentUser().getMobile());
        assertEquals("张三", AppContext.getInstance().getCurrentUser().getName());

        // With the guide flag already set, the same login skips the guide and lands on home.
        SPUtils.getInstance().put("survey_guide", true);
        startLogin();
        driver.logIn("13800000001", "abc12345");
        assertEquals(HomeActivity.class, driver.followTo(HomeActivity.class, 5000).getClass());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        server.addAccount("13800000002", "abc12345", "李四");
        startLogin();
        // Same phone, different password; the toast must carry the server's own error text.
        driver.logIn("13800000002", "abc99999");
        assertTrue(driver.waitFor(() -> toastIs("手机号或密码错误"), 5000));
        assertEquals(LoginActivity.class, driver.follow().getClass());
        assertNull(AppContext.getInstance().getCurrentUser());
    }

    @Test
    public void registeringWithTheSentCodeAnIndustryAndConsentShowsTheSuccessScreen() {
        startLogin();
        driver.click(R.id.tvRegister);
        assertEquals(RegisterActivity.class, driver.current().getClass());
        String code = requestCode("13800000003");
        driver.type(R.id.etVerificationCode, code);
        driver.type(R.id.etPassword, "abc12345");
        driver.type(R.id.etName, "王五");
        driver.type(R.id.etOrganization, "调查中心");
        driver.type(R.id.etEmail, "wang@example.com");
        driver.click(R.id.llIndustry);
        RecyclerView industries = driver.followTo(SelectIndustryActivity.class, 1000).findViewById(R.id.rvIndustry);
        // The industry list fills in after the screen opens, so the test waits for at least two
        // rows before tapping index 1. That is the second industry, whose name the register screen
        // must then show.
        driver.waitFor(() -> industries.getChildCount() > 1, 1000);
        industries.getChildAt(1).performClick();
        driver.follow();
        assertEquals("医疗卫生", ((TextView) driver.current().findViewById(R.id.tvIndustry)).getText().toString());
        driver.click(R.id.ivCheck);
        driver.click(R.id.tvSubmit);

        Activity success = driver.followTo(RegisterSuccessActivity.class, 5000);
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        // Registering also closes the login screen beneath it.
        assertFalse(ActivityStack.getInstance().hasActivity(LoginActivity.class));
        assertEquals("王五", AppContext.getInstance().getCurrentUser().getName());
        // Back is swallowed on the success screen; the way out is the guide button.
        success.onBackPressed();
        assertFalse(success.isFinishing());
        driver.click(R.id.ivGuide);
        assertEquals(SurveyGuideActivity.class, driver.current().getClass());
    }

    @Test
    public void eachEmptyOrMalformedFieldStopsTheRegisterWithItsOwnMessage() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Each row names a field, the text put into it and the toast expected on submit. Values
        // build up across rows: each row fixes the check that failed on the row before, so the
        // checks are met in the order the form runs them. The last row leaves only the unticked
        // consent box.
        Object[][] steps = {
                {R.id.etPhone, "", "请输入手机号"},
                {R.id.etPhone, "1380000", "请输入正确的手机号"},
                {R.id.etPhone, "13800000004", "请输入验证码"},
                {R.id.etVerificationCode, "123456", "请输入密码"},
                {R.id.etPassword, "abcdefgh", "密码须为8-24位，且包含字母和数字"},
                {R.id.etPassword, "abc12345", "请输入姓名"},
                {R.id.etName, "赵六", "请输入单位"},
                {R.id.etOrganization, "调查中心", "请选择行业"},
                {R.id.tvIndustry, "教育", "请输入邮箱"},
                {R.id.etEmail, "zhao@", "请输入正确的邮箱"},
                {R.id.etEmail, "zhao@example.com", "请阅读软件许可及服务协议和隐私政策，并勾选同意"},
        };
        for (Object[] step : steps) {
            ((TextView) driver.current().findViewById((Integer) step[0])).setText((String) step[1]);
            driver.click(R.id.tvSubmit);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            assertEquals(RegisterActivity.class, driver.current().getClass());
        }
        assertNull(AppContext.getInstance().getCurrentUser());
    }

    @Test
    public void aPasswordResetWithACodeLetsTheNewPasswordLogIn() {
        server.addAccount("13800000005", "abc12345", "孙七");
        startLogin();
        driver.click(R.id.tvForgetPassword);
        assertEquals(ForgetPasswordActivity.class, driver.current().getClass());
        String code = requestCode("13800000005");
        driver.type(R.id.etVerificationCode, code);
        driver.type(R.id.etPassword, "new12345");
        driver.click(R.id.tvSubmit);

        // After the reset, the login screen opens with the phone already filled in.
        Activity login = driver.followTo(LoginActivity.class, 5000);
        assertEquals("13800000005", ((EditText) login.findViewById(R.id.etPhone)).getText().toString());
        driver.logIn("13800000005", "new12345");
        // With the guide flag unset, logging in with the new password leads to the guide, as a
        // first login does.
        assertEquals(SurveyGuideActivity.class, driver.followTo(SurveyGuideActivity.class, 5000).getClass());
    }

    @Test
    public void theSurveyGuidePagesBothWaysSkipsAndFinishesAtHomeAndAddSurvey() {
        server.addAccount("13800000006", "abc12345", "周八");
        startLogin();
        driver.logIn("13800000006", "abc12345");
        Activity guide = driver.followTo(SurveyGuideActivity.class, 5000);
        View prev = guide.findViewById(R.id.ivPrevPage);
        // Opened from a login without the canSkip extra, the guide hides Skip, and its first page
        // hides Previous.
        assertEquals(View.GONE, guide.findViewById(R.id.ivSkip).getVisibility());
        assertEquals(View.GONE, prev.getVisibility());
        driver.click(R.id.ivNextPage);
        assertEquals(View.VISIBLE, prev.getVisibility());
        driver.click(R.id.ivPrevPage);
        assertEquals(View.GONE, prev.getVisibility());
        // Back is ignored on the guide as well.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        // From the first page, three Next presses run past the end. The guide stores its flag as
        // true and opens the add-survey screen, with home behind it once that closes.
        driver.click(R.id.ivNextPage);
        driver.click(R.id.ivNextPage);
        driver.click(R.id.ivNextPage);
        assertTrue(SPUtils.getInstance().getBoolean("survey_guide"));
        assertEquals(AddSurveyActivity.class, driver.follow().getClass());
        driver.current().finish();
        assertEquals(HomeActivity.class, driver.follow().getClass());

        // With canSkip true, the Skip button shows and goes straight to home.
        driver.start(new Intent(guide, SurveyGuideActivity.class).putExtra("canSkip", true));
        driver.click(R.id.ivSkip);
        assertEquals(HomeActivity.class, driver.current().getClass());
    }
}
