/*
 * Exercises participant download and selection, incomplete responses, history sync, export and
 * e-mail, syncing a single response, and sync with no network or a server error. Most tests add a
 * survey on the SurveyServer, log in a new interviewer and cache the survey with openCachedSurvey.
 * They then save answers by calling the SurveyJsInterface bridge of a ResponseSurveyActivity, so
 * the app's save path runs without a page script. Auto sync is turned off wherever a test starts
 * the sync itself; the participant test leaves it on and expects the send right after saving.
 * Checks read the server's received responses and uploads, the ResponseEntity rows and the text on
 * screen.
 */
package com.dravilor.omnisurvey;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.ui.ConfigParticipantActivity;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.HistoryActivity;
import com.dravilor.omnisurvey.ui.IncompleteActivity;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;
import com.dravilor.omnisurvey.ui.SelectParticipantActivity;
import com.dravilor.omnisurvey.ui.SurveyInfoActivity;
import com.dravilor.omnisurvey.widget.SurveyJsInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.survey.logic.OfflineResourceManager;
import app.survey.logic.SurveyUtils;
import db.AppDatabase;
import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Closed surveys with their participants, incomplete responses, the
 * history with its sync, export and e-mail, one response's details, and the sync's branches,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final AppDriver driver = new AppDriver();
    private final SurveyServer server = AppDriver.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unlike a check on the latest toast, showedToast passes if any toast so far showed the text,
     * so a later toast cannot hide it; polls for up to five seconds.
     */
    private boolean toastShown(String text) {
        return driver.waitFor(() -> ShadowToast.showedToast(text), 5000);
    }

    /**
     * Single-response tests read index 0 of this list.
     */
    private List<ResponseEntity> responses() {
        return AppDatabase.getInstance().getResponseEntityDao().loadAll();
    }

    /**
     * Saves one complete response from the dashboard of an open survey and comes back to it.
     */
    private void saveComplete(String answers) {
        // newResponse opens a response screen from the dashboard and returns its bridge; followTo
        // then waits up to two seconds for the dashboard to come back.
        driver.newResponse().saveResults(answers, true);
        driver.followTo(DetailSurveyActivity.class, 2000);
    }

    /**
     * A new interviewer, with auto sync off, adds and caches the stand-in's open survey and saves
     * one complete response: ends on its dashboard.
     */
    private void oneSavedResponse(String sid, String title, String phone, String answer) {
        server.addSurvey(sid, title, false, null);
        driver.logInAsNewInterviewer(phone);
        // Auto sync is switched off before the save, so the response stays unsent until the test
        // syncs it.
        SurveyUtils.setAutoSync(false);
        driver.openCachedSurvey(sid);
        saveComplete(AppDriver.answers(sid, answer));
    }

    /**
     * Waits for the response screen and returns its JavaScript bridge, so answers are saved by
     * calling the bridge as the page would.
     */
    private SurveyJsInterface bridge() {
        return AppDriver.bridge(driver.followTo(ResponseSurveyActivity.class, 2000));
    }

    /**
     * Opens the history's floating menu and taps one of its items.
     */
    private void historyMenu(int item) {
        // The floating button is found by its type among the content view's direct children, and
        // each one found is clicked.
        ViewGroup content = driver.current().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                content.getChildAt(i).performClick();
            }
        }
        // follow() picks up the menu that was opened before the item id is clicked.
        driver.follow();
        driver.click(item);
    }

    private void openHistory() {
        // Waits for one complete and zero synced responses on the dashboard before opening
        // history, so the list shows the saved response as unsent; the wait's result is not
        // asserted.
        driver.waitFor(() -> "1".equals(((TextView) driver.current().findViewById(R.id.tvCompleteCount)).getText().toString())
                && "0".equals(((TextView) driver.current().findViewById(R.id.tvSyncCount)).getText().toString()), 2000);
        driver.click(R.id.tvHistory);
        driver.followTo(HistoryActivity.class, 2000);
    }

    /**
     * The system's connectivity changes and it tells the apps, as it does with a broadcast; the
     * receiver reads the new state a second later.
     */
    private void setNetwork(NetworkInfo active) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes getActiveNetworkInfo report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper through two seconds runs the receiver's delayed read of the new
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void participantsDownloadedForThisPhoneAreConfiguredPickedAndTheirTokenSynced() {
        // This is the only addSurvey call in these tests that passes true as the third argument,
        // and it is also the only test that downloads participants.
        server.addSurvey("130001", "社区走访", true, null);
        // Two participants share the logged-in phone and one has another, so only those two are
        // downloaded, with tok301 first; the third one added has no first name and no e-mail.
        server.addParticipant("130001", "13800000301", "tok301", "三", "张", "zhang@example.com",
                Collections.singletonMap("attribute_2", "东区"));
        server.addParticipant("130001", "13800000399", "tok399", "四", "李", "li@example.com", null);
        server.addParticipant("130001", "13800000301", "tok302", null, "王", null, null);
        // The attribute description becomes the label shown for attribute_2 in the configuration
        // list.
        server.setAttributeDescription("130001", "attribute_2", "小区");
        driver.logInAsNewInterviewer("13800000301");
        driver.openCachedSurvey("130001");

        driver.click(R.id.tvDownload);
        RecyclerView attributes = driver.followTo(ConfigParticipantActivity.class, 5000).findViewById(R.id.rvAttribute);
        List<Participant> participants = AppDatabase.getInstance().getParticipantDao().loadAll();
        assertEquals(2, participants.size());
        assertEquals("tok301", participants.get(0).getToken());
        String config = driver.screen();
        assertTrue(config, config.contains("姓名") && config.contains("邮箱") && config.contains("小区"));
        // Clicking the second attribute row is what keeps the e-mail out of the selection list
        // checked below.
        attributes.getChildAt(1).performClick();
        driver.current().finish();
        driver.followTo(DetailSurveyActivity.class, 1000);

        driver.click(R.id.tvNewResponse);
        RecyclerView list = driver.followTo(SelectParticipantActivity.class, 2000).findViewById(R.id.rvParticipant);
        String shown = driver.screen();
        assertTrue(shown, shown.contains("张三") && shown.contains("东区"));
        assertFalse(shown, shown.contains("zhang@example.com"));
        // Row 1 is the second downloaded participant, tok302, whose token the sent response must
        // carry.
        list.getChildAt(1).performClick();
        bridge().saveResults(AppDriver.answers("130001", "是"), true);

        // Auto sync is on by default: the complete response is sent right after its save.
        assertTrue(driver.waitFor(() -> server.responses("130001").size() == 1, 5000));
        assertEquals("tok302", server.responses("130001").get(0).get("token"));
        // The history names a participant who has only a last name by that name alone.
        TextView synced = driver.followTo(DetailSurveyActivity.class, 2000).findViewById(R.id.tvSyncCount);
        assertTrue(driver.waitFor(() -> "1".equals(synced.getText().toString()), 2000));
        driver.click(R.id.tvHistory);
        driver.followTo(HistoryActivity.class, 2000);
        String history = driver.screen();
        // Checking for the text null catches a missing first name that has been turned into text
        // next to the last name.
        assertTrue(history, history.contains("王") && !history.contains("null"));
    }

    @Test
    public void anIncompleteResponseIsListedWithItsAnswersAndTheListClosesOnceItIsSavedComplete() {
        server.addSurvey("130002", "住户调查", false, null);
        driver.logInAsNewInterviewer("13800000302");
        driver.openCachedSurvey("130002");
        // The regex removes the submitdate answer object, together with the comma before it, from
        // the JSON array, so the saved answers carry no submit date.
        String answers = AppDriver.answers("130002", "一半").replaceFirst(",\\{\"inputName\":\"submitdate\"[^}]*}", "");
        // The page HTML passed here is written to the incomplete file that is read back below.
        driver.newResponse().saveIncompleteResults(answers, "<html><body>saved page</body></html>");
        Activity dashboard = driver.followTo(DetailSurveyActivity.class, 2000);
        // One incomplete response also counts as one saved response.
        assertTrue(driver.waitFor(() -> "1".equals(((TextView) dashboard.findViewById(R.id.tvIncompleteCount)).getText().toString())
                && "1".equals(((TextView) dashboard.findViewById(R.id.tvSaveCount)).getText().toString()), 1000));

        driver.click(R.id.rlContinueResponse);
        driver.followTo(IncompleteActivity.class, 1000);
        // The answers stay hidden until the row is expanded with ivExpandable.
        assertFalse(driver.screen().contains("一半"));
        driver.click(R.id.ivExpandable);
        assertTrue(driver.screen().contains("一半"));
        driver.click(R.id.ivEdit);
        Long id = responses().get(0).getId();
        // The incomplete page file is located by survey title and response id, with the id also
        // used as the file name.
        File page = OfflineResourceManager.getIncompleteFile("住户调查", id, String.valueOf(id));
        WebView continued = driver.followTo(ResponseSurveyActivity.class, 2000).findViewById(R.id.webView);
        assertEquals("file:///" + page, shadowOf(continued).getLastLoadedUrl());
        // Saved incomplete again, it keeps its id and its new answers and page replace the old.
        bridge().saveIncompleteResults(answers.replace("一半", "大半"), "<html><body>saved again</body></html>");
        driver.followTo(IncompleteActivity.class, 2000);
        assertEquals(1, responses().size());
        assertEquals(id, responses().get(0).getId());
        assertEquals("大半", responses().get(0).getResponses().get(0).getValue());
        assertEquals("<html><body>saved again</body></html>", FileIOUtils.readFile2String(page));
        driver.click(R.id.ivEdit);
        // Saving complete from the edited incomplete response must update the same row rather than
        // add one, as the id and count checks below show.
        bridge().saveResults(AppDriver.answers("130002", "全部"), true);

        assertEquals(DetailSurveyActivity.class, driver.followTo(DetailSurveyActivity.class, 2000).getClass());
        // The incomplete count is hidden once none is left.
        assertTrue(driver.waitFor(() -> dashboard.findViewById(R.id.tvIncompleteCount).getVisibility() == View.GONE, 1000));
        assertEquals(id, responses().get(0).getId());
        assertEquals(1, responses().size());
        assertEquals("全部", responses().get(0).getResponses().get(0).getValue());
    }

    @Test
    public void syncAllUploadsTheFileAnswerFirstThenSendsEachResponseAndKeepsTheServersId() {
        // Setting fileupload to Y on this survey gives it a file-upload question, whose answer is
        // added below.
        server.addSurvey("130003", "设施调查", false, Collections.singletonMap("fileupload", "Y"));
        driver.logInAsNewInterviewer("13800000303");
        SurveyUtils.setAutoSync(false);
        driver.openCachedSurvey("130003");
        saveComplete(AppDriver.answers("130003", "好"));
        // The file picker leaves the picked file in the cache; the page names it as the app sent it.
        FileIOUtils.writeFileFromString(new File(app.getCacheDir(), "plan.pdf"), "%PDF-1.4 plan");
        JsonArray answers = JsonParser.parseString(AppDriver.answers("130003", "差")).getAsJsonArray();
        JsonObject file = new JsonObject();
        file.addProperty("inputName", "130003X1X2");
        // The value is the upload question's JSON array naming plan.pdf; on sync the file is
        // uploaded first, and the filename in the answer is replaced by the name the server
        // stored.
        file.addProperty("value", "[{\"title\":\"\",\"comment\":\"\",\"size\":\"0.01\",\"name\":\"plan.pdf\",\"filename\":\"plan\",\"ext\":\"pdf\"}]");
        answers.add(file);
        saveComplete(answers.toString());
        // With auto sync off, nothing reaches the server before the manual sync.
        assertTrue(server.responses("130003").isEmpty());

        openHistory();
        historyMenu(R.id.sync);
        assertTrue(toastShown("同步成功"));

        // Received responses are keyed by their first answer, so the checks do not depend on the
        // order in which they were sent.
        Map<Object, Map<String, Object>> sent = new HashMap<>();
        for (Map<String, Object> response : server.responses("130003")) {
            sent.put(response.get("130003X1X1"), response);
        }
        assertEquals(new HashSet<>(Arrays.asList("好", "差")), sent.keySet());
        String stored = server.uploads("130003").get(0);
        // The file answer sent with 差 must name the upload by the server's stored filename, which
        // shows the upload ran before that response was sent.
        assertTrue(String.valueOf(sent.get("差").get("130003X1X2")).contains("\"filename\":\"" + stored + "\""));
        HashSet<String> ids = new HashSet<>();
        for (ResponseEntity response : responses()) {
            // Each local row keeps the response id the server returned; two distinct ids show
            // there is one id per response.
            assertFalse(response.getLimesurveyResponseId().isEmpty());
            ids.add(response.getLimesurveyResponseId());
        }
        assertEquals(2, ids.size());
        assertFalse(driver.screen().contains("未同步"));
        assertTrue(driver.screen().contains("已同步"));
    }

    @Test
    public void exportWritesTheResponsesFileAndEmailOffersTheFiles() {
        oneSavedResponse("130004", "环境调查", "13800000304", "很好");
        // Export writes to external storage, so the permission is granted before the menu is used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHistory();

        historyMenu(R.id.export);
        assertTrue(driver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功导出到:"), 5000));
        // The toast gives the export folder after its prefix, and the file inside is named by the
        // survey title plus .csv.
        String folder = ShadowToast.getTextOfLatestToast().substring("成功导出到:".length());
        assertTrue(FileIOUtils.readFile2String(new File(folder, "环境调查.csv")).contains("\"很好\""));

        historyMenu(R.id.email);
        // peekNextStartedActivity leaves the intent in the queue, and getNextStartedActivity then
        // takes it.
        assertTrue(driver.waitFor(() -> shadowOf(app).peekNextStartedActivity().getAction() != null, 5000));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The single file offered is the export CSV under the survey title's folder.
        assertTrue(files.get(0).getPath(), files.get(0).getPath().endsWith("/环境调查/export/环境调查.csv"));
    }

    @Test
    public void oneResponseIsSyncedFromItsDetails() {
        oneSavedResponse("130005", "家庭调查", "13800000305", "三口");
        openHistory();

        RecyclerView list = driver.current().findViewById(R.id.rvResponse);
        // Clicking the first row opens that response's details screen.
        list.getChildAt(0).performClick();
        driver.followTo(SurveyInfoActivity.class, 1000);
        assertTrue(driver.screen().contains("未同步"));
        // ivRight on the details screen syncs only this response.
        driver.click(R.id.ivRight);
        assertTrue(toastShown("同步成功"));
        assertTrue(driver.screen().contains("已同步"));
        assertEquals("三口", server.responses("130005").get(0).get("130005X1X1"));
    }

    @Test
    public void withTheNetworkOffASyncShowsItAndSendsNothingUntilItIsBack() {
        oneSavedResponse("130006", "出行方式调查", "13800000306", "步行");
        // The current active network is kept so it can be restored after the outage.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        setNetwork(null);
        driver.click(R.id.tvSyncResponse);
        assertTrue(toastShown("当前网络不可用"));
        assertTrue(server.responses("130006").isEmpty());

        setNetwork(network);
        driver.click(R.id.tvSyncResponse);
        assertTrue(toastShown("同步成功"));
        assertEquals(1, server.responses("130006").size());
    }

    @Test
    public void aServerErrorShowsItsMessageAndLeavesTheResponsesUnsynced() {
        oneSavedResponse("130007", "消费调查", "13800000307", "一般");

        // Registering the admin again with a new password makes the login the app has stored fail,
        // and the server's error message shows as the toast.
        server.addAdmin("admin", "changed");
        driver.click(R.id.tvSyncResponse);
        assertTrue(toastShown("用户名或密码错误"));
        assertTrue(server.responses("130007").isEmpty());
        // A null server response id is how the row stays unsynced.
        assertNull(responses().get(0).getLimesurveyResponseId());
    }
}
