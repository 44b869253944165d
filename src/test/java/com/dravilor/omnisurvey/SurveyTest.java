/*
 * Runs whole flows against the SurveyServer from AppDriver.server(): a new interviewer logs in,
 * adds surveys by URL and admin account, then initialises and caches them. The tests go on to the
 * dashboard's share popup, its function switches and the per-survey settings. The driver clicks
 * and types by view id, follows started activities with followTo, and polls results that arrive
 * later with waitFor. Assertions read both what the server recorded and the SurveyEntity rows in
 * AppDatabase.
 */
package com.dravilor.omnisurvey;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.FunctionSwitchActivity;
import com.dravilor.omnisurvey.ui.HomeActivity;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;
import com.dravilor.omnisurvey.ui.SurveySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import app.survey.logic.OfflineResourceManager;
import db.AppDatabase;
import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, adding a survey, the survey dashboard with its function switches and
 * share, and the per-survey settings, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Surveys and admins are registered on this server before the app asks for them, and its
     * recorded properties are what several assertions read back.
     */
    private final SurveyServer server = AppDriver.server();

    /**
     * Polls for up to five seconds until the latest toast equals text, so an earlier matching
     * toast followed by another one does not count; SyncTest's toastShown accepts any toast shown
     * so far.
     */
    private boolean toastIs(String text) {
        return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * Takes the first survey row; with one survey added this is that survey.
     */
    private SurveyEntity stored() {
        return AppDatabase.getInstance().getSurveyEntityDao().loadAll().get(0);
    }

    @Test
    public void aSurveyAddedFromItsUrlWithItsAdminAccountShowsOnHomeWithItsTitle() {
        server.addSurvey("110001", "居民满意度调查", false, null);
        server.addAdmin("admin", "admin123");
        driver.logInAsNewInterviewer("13800000011");
        // ivLeft opens the add-survey form, the same form the test fills field by field further
        // down.
        driver.click(R.id.ivLeft);
        driver.addSurvey("110001", "admin", "admin123");

        RecyclerView list = driver.followTo(HomeActivity.class, 5000).findViewById(R.id.rvSurvey);
        // The list fills later, so the test waits up to a second for exactly one row before
        // reading the screen text.
        assertTrue(driver.waitFor(() -> list.getChildCount() == 1, 1000));
        assertTrue(driver.screen().contains("居民满意度调查"));
        assertEquals(server.surveyUrl("110001"), stored().getUrl());

        // A URL in path form keeps its script segment in the remote-control and upload addresses.
        server.addSurvey("110007", "社区调查", false, null);
        driver.click(R.id.ivLeft);
        // The URL is typed by hand so the path form reaches the form as given, instead of whatever
        // form addSurvey builds.
        driver.type(R.id.etUrl, server.url() + "index.php/survey/index/sid/110007");
        driver.type(R.id.etUsername, "admin");
        driver.type(R.id.etPassword, "admin123");
        driver.click(R.id.tvSubmit);
        // A count of 2 shows the second add has finished; get(1) then relies on loadAll returning
        // the rows in the order they were added.
        assertTrue(driver.waitFor(() -> AppDatabase.getInstance().getSurveyEntityDao().count() == 2, 5000));
        SurveyEntity pathForm = AppDatabase.getInstance().getSurveyEntityDao().loadAll().get(1);
        // Everything after index.php in the path form is dropped, and the remote-control and
        // uploader paths are appended after it.
        assertEquals(server.url() + "index.php/admin/remotecontrol/", pathForm.getRpcUrl());
        assertEquals(server.url() + "index.php/uploader2/index/mode/upload/", pathForm.getUploadUrl());
    }

    @Test
    public void anAddThatCannotBeMadeShowsWhyAndAddsNothing() throws IOException {
        // The extra map gives this survey an expires property in the past, so adding it is refused
        // as expired; 110003 has no such property.
        server.addSurvey("110002", "已过期调查", false, Collections.singletonMap("expires", "2020-01-01 00:00:00"));
        server.addSurvey("110003", "交通调查", false, null);
        server.addAdmin("admin", "admin123");
        driver.logInAsNewInterviewer("13800000012");

        driver.click(R.id.ivLeft);
        // Submitting the empty form must give the URL-recognition error toast.
        driver.click(R.id.tvSubmit);
        assertTrue(toastIs("URL识别错误"));
        driver.addSurvey("110003", "admin", "wrong");
        assertTrue(toastIs("用户名或密码错误"));
        int closed;
        // Binding port 0 on loopback gets a free port from the OS; closing the socket when the try
        // ends leaves that port with no listener, so the add that follows fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        driver.type(R.id.etUrl, "http://127.0.0.1:" + closed + "/index.php/110003");
        driver.click(R.id.tvSubmit);
        assertTrue(toastIs("连接失败，请稍后重试"));
        driver.addSurvey("110002", "admin", "admin123");
        assertTrue(toastIs("该调查已过期"));
        // None of the four failed attempts may leave a row behind.
        assertEquals(0, AppDatabase.getInstance().getSurveyEntityDao().count());

        // The first successful add returns to HomeActivity; repeating the same add must then be
        // refused as a duplicate, with the count staying at one.
        driver.addSurvey("110003", "admin", "admin123");
        driver.followTo(HomeActivity.class, 5000);
        driver.click(R.id.ivLeft);
        driver.addSurvey("110003", "admin", "admin123");
        assertTrue(toastIs("该调查已添加"));
        assertEquals(1, AppDatabase.getInstance().getSurveyEntityDao().count());
    }

    @Test
    public void initialisingActivatesTheSurveyAndCachesItsPageAndResources() {
        server.addSurvey("110004", "出行调查", false, null);
        driver.logInAsNewInterviewer("13800000013");
        // openCachedSurvey runs initialisation and caching and returns the screen the survey opens
        // on, which must be its dashboard.
        Activity dashboard = driver.openCachedSurvey("110004");

        assertEquals(DetailSurveyActivity.class, dashboard.getClass());
        // The server's own copy is checked here: initialising sets active to Y and format to A
        // there, not only on the app's row.
        assertEquals("Y", server.surveyProperties("110004").get("active"));
        assertEquals("A", server.surveyProperties("110004").get("format"));
        SurveyEntity survey = stored();
        assertTrue(survey.getIsActive());
        assertTrue(survey.getIsCachingSuccessful());
        String res = server.url().replace("/", "_") + "res_110004_";
        // The page itself is stored under the bare sid, beside the one-page navigation script and
        // the three resources.
        for (String file : new String[]{"110004", "one_page_navigation.js", res + "style.css", res + "app.js", res + "img_logo.png"}) {
            assertTrue(file, OfflineResourceManager.getResourceFile("出行调查", file).isFile());
        }
        File page = OfflineResourceManager.getResourceFile("出行调查", "110004");
        // The cached page must hold the survey form element with id limesurvey.
        assertTrue(FileIOUtils.readFile2String(page).contains("form id=\"limesurvey\""));
    }

    @Test
    public void shareCopiesTheSurveyLinkAndItsSwitchHidesTheShareButton() {
        server.addSurvey("110005", "健康调查", false, null);
        driver.logInAsNewInterviewer("13800000014");
        driver.openCachedSurvey("110005");

        driver.click(R.id.tvShare);
        // The share menu is a popup window, not an activity, so its link row is found in
        // Robolectric's latest popup window and clicked directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link row puts the survey's URL on the clipboard as the first clip item.
        assertEquals(server.surveyUrl("110005"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        driver.current().finish();
        // follow() lets the driver pick up whichever activity is current after the finish.
        driver.follow();
        driver.click(R.id.ivRight);
        driver.click(R.id.rlFunctionSwitch);
        assertEquals(FunctionSwitchActivity.class, driver.current().getClass());
        // Toggling svShare turns sharing off for this survey; the finish and follow pairs after it
        // leave the switch screen and the screen ivRight opened.
        driver.click(R.id.svShare);
        driver.current().finish();
        driver.follow();
        driver.current().finish();
        // Reopening gives a new dashboard, which reads the switches as it starts.
        Activity dashboard = driver.openLastSurvey();
        // The wait for the refresh label gives the dashboard time to apply the switches; its
        // result is not asserted, so a timeout shows up only in the visibility checks.
        driver.waitFor(() -> "刷新".equals(((TextView) dashboard.findViewById(R.id.tvRefresh)).getText().toString()), 1000);
        assertEquals(View.GONE, dashboard.findViewById(R.id.tvShare).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tvSetting).getVisibility());
    }

    @Test
    public void aPerSurveySettingIsStoredAndReadBackByTheDashboard() {
        server.addSurvey("110006", "教育调查", false, null);
        driver.logInAsNewInterviewer("13800000015");
        driver.openCachedSurvey("110006");

        driver.click(R.id.tvSetting);
        assertEquals(SurveySettingActivity.class, driver.current().getClass());
        // svAutoStart sets autoRestartSurvey on the stored survey, and the row is read back after
        // leaving the settings screen.
        driver.click(R.id.svAutoStart);
        driver.current().finish();
        driver.follow();
        assertTrue(stored().getAutoRestartSurvey());

        // With auto-restart on, saving a complete response shows the restart toast and opens a
        // fresh ResponseSurveyActivity.
        driver.newResponse().saveResults(AppDriver.answers("110006", "是"), true);
        assertTrue(driver.waitFor(() -> ShadowToast.showedToast("重新开始答题"), 2000));
        assertEquals(ResponseSurveyActivity.class, driver.followTo(ResponseSurveyActivity.class, 2000).getClass());
    }
}
