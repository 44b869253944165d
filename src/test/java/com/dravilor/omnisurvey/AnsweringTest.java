/*
 * Exercises the answering screen under Robolectric. Each test seeds a survey on the scripted
 * server, logs in a new interviewer, caches and opens the survey, starts a response, and then
 * calls SurveyJsInterface methods directly as the page's script would. The host WebView runs no
 * script, so the app's replies to the page are read back as the javascript: URLs it loads, either
 * recorded in order by RecordingWebView or taken as the last one loaded. Device input comes from
 * granted permissions, written images, location fixes and fed activity results. Stored responses
 * are checked in AppDatabase and in the offline files.
 */
package com.dravilor.omnisurvey;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.LocationActivity;
import com.dravilor.omnisurvey.widget.SurveyJsInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import app.survey.logic.OfflineResourceManager;
import db.AppDatabase;
import surveyserver.SurveyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answering a cached survey through the bridge, called by hand as the page's script calls
 * it (the host's WebView runs no script), and the answers that need the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AnsweringTest.RecordingWebView.class, AnsweringTest.HostGeocoder.class})
public class AnsweringTest {
    private final AppDriver driver = new AppDriver();
    private final SurveyServer server = AppDriver.server();

    /**
     * The host's WebView, keeping every script the app hands the page, in order.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared by every test; answering clears it, so each test sees only its own
         * scripts.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            scripts.add(url);
            // Calling through keeps the shadow's last-loaded URL current, which lastScript reads.
            super.loadUrl(url);
        }
    }

    /**
     * The host's geocoder: every place is at one address.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores the coordinates and the result limit and returns the same single address on
         * every call, so the location screen shows a known text.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市海淀区中关村大街1号");
            address.setFeatureName("中关村");
            return Collections.singletonList(address);
        }
    }

    // Clears the recorded scripts first, then walks the app from login to a new response on a
    // cached copy of the survey. The activity returned is the one in front at the end.
    private Activity answering(String sid, String title, String phone) {
        RecordingWebView.scripts.clear();
        server.addSurvey(sid, title, false, null);
        driver.logInAsNewInterviewer(phone);
        driver.openCachedSurvey(sid);
        driver.newResponse();
        return driver.current();
    }

    private static String lastScript(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    // Waits up to 2000 ms for the given count view on the current screen to read exactly that
    // text.
    private boolean countIs(int id, String count) {
        return driver.waitFor(() -> count.equals(((TextView) driver.current().findViewById(id)).getText().toString()), 2000);
    }

    /**
     * Opens the page's navigation menu (its back button) and picks an item.
     */
    private void menu(String item) {
        // The back button opens the navigation menu as a dialog. Its content's first child holds
        // one TextView per item, and each item whose text matches is clicked.
        driver.click(R.id.ivLeft);
        ViewGroup items = (ViewGroup) ((ViewGroup) AppDriver.dialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        driver.follow();
    }

    private static ResponseEntity onlyResponse() {
        List<ResponseEntity> responses = AppDatabase.getInstance().getResponseEntityDao().loadAll();
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    // Returns the value of the first answer with that input name, or null if no answer has it.
    private static String answerOf(ResponseEntity response, String inputName) {
        for (QuestionResult result : response.getResponses()) {
            if (inputName.equals(result.getInputName())) {
                return result.getValue();
            }
        }
        return null;
    }

    @Test
    public void aNewResponseSavedCompleteIsStoredWithItsAnswersAndCountedOnTheDashboard() {
        SurveyJsInterface page = AppDriver.bridge(answering("120001", "社区服务调查", "13800000201"));

        page.showLoading();
        // true saves the answers as complete, which gives the stored response a submit date.
        page.saveResults(AppDriver.answers("120001", "满意"), true);

        assertEquals(DetailSurveyActivity.class, driver.followTo(DetailSurveyActivity.class, 2000).getClass());
        assertTrue(countIs(R.id.tvCompleteCount, "1"));
        ResponseEntity response = onlyResponse();
        assertNotNull(response.getSubmitDate());
        assertEquals("满意", answerOf(response, "120001X1X1"));
    }

    @Test
    public void anIncompleteSaveNeedsARemarkAndKeepsTheAnswersAndThePage() {
        Activity page = answering("120002", "居住环境调查", "13800000202");

        // Saving from the menu asks for a remark; confirming with it empty shows a toast and
        // stores nothing.
        menu("保存");
        driver.click(R.id.tvConfirm);
        assertTrue(driver.waitFor(() -> "请输入备注".equals(ShadowToast.getTextOfLatestToast()), 1000));
        assertEquals(0, AppDatabase.getInstance().getResponseEntityDao().count());

        driver.type(R.id.etContent, "受访者外出，晚上再访");
        driver.click(R.id.tvConfirm);
        // Once a remark is given, the app does not save by itself; it asks the page to run
        // saveIncompleteResults. The test answers with the bridge call the page would make,
        // passing the answers and an HTML snapshot.
        assertEquals("javascript:saveIncompleteResults()", lastScript(page));
        String snapshot = "<!DOCTYPE html>\n<html><body><form id=\"limesurvey\"><input name=\"120002X1X1\" value=\"一般\"></form></body></html>";
        AppDriver.bridge(page).saveIncompleteResults("[{\"inputName\":\"120002X1X1\",\"value\":\"一般\"},{\"inputName\":\"lastpage\",\"value\":\"1\"}]", snapshot);
        driver.followTo(DetailSurveyActivity.class, 2000);
        assertTrue(countIs(R.id.tvSaveCount, "1"));
        ResponseEntity saved = onlyResponse();
        // An incomplete save has no submit date and keeps the remark typed earlier.
        assertNull(saved.getSubmitDate());
        assertEquals("受访者外出，晚上再访", saved.getRemark());

        // The snapshot goes to the incomplete file found by survey title and response id, with the
        // id passed twice, once as a number and once as a string.
        assertEquals(snapshot, FileIOUtils.readFile2String(
                OfflineResourceManager.getIncompleteFile("居住环境调查", saved.getId(), String.valueOf(saved.getId()))));
        assertEquals("一般", answerOf(saved, "120002X1X1"));
    }

    @Test
    public void aPhotoTakenReachesThePageAsAJpegAtMost720WideAndIsKeptForTheAnswer() throws Exception {
        Activity page = answering("120003", "街道设施调查", "13800000203");
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Asks for a photo; with the permissions granted, the app starts the camera with a content
        // URI as EXTRA_OUTPUT to write into.
        AppDriver.bridge(page).camera(1, "photo_content", "photo_value");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Acts as the camera by writing a 1200 x 1600 JPEG to that URI. The result carries no
        // data, so the app has to read the picture back from the URI.
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String imagePrefix = "javascript:$('#photo_content').attr('src', 'data:image/jpeg;base64,";
        String valuePrefix = "javascript:$('#photo_value').val(JSON.stringify(";
        byte[] image = null;
        String value = null;
        // Scans every script the app loaded: one puts the picture into the image as a data URL,
        // another fills the hidden value field. The base64 body ends three characters before the
        // script's end, and the value ends two characters before it; the MIME decoder tolerates
        // line breaks in the body.
        for (String script : RecordingWebView.scripts) {
            if (script.startsWith(imagePrefix)) {
                image = Base64.getMimeDecoder().decode(script.substring(imagePrefix.length(), script.length() - 3));
            } else if (script.startsWith(valuePrefix)) {
                value = script.substring(valuePrefix.length(), script.length() - 2);
            }
        }
        assertEquals("JPEG start of image", 0xFFD8, (image[0] & 0xFF) << 8 | image[1] & 0xFF);
        BufferedImage shown = ImageIO.read(new ByteArrayInputStream(image));
        // The largest power-of-two reduction of 1200 x 1600 that is at most 720 px wide.
        assertEquals(600, shown.getWidth());
        assertEquals(800, shown.getHeight());

        // The photo's value is quoted into the answer JSON as a string and saved as complete.
        AppDriver.bridge(page).saveResults("[{\"inputName\":\"120003X1X1\",\"value\":" + JSONObject.quote(value) + "},"
                + "{\"inputName\":\"submitdate\",\"value\":\"2026-12-18 10:00:00\"}]", true);
        driver.followTo(DetailSurveyActivity.class, 2000);
        // The value is a JSON array whose first object names the file; the exported file must hold
        // the same bytes the page was shown.
        String name = new JSONArray(value).getJSONObject(0).getString("name");
        assertArrayEquals(image, FileIOUtils.readFile2BytesByStream(OfflineResourceManager.exportFile("街道设施调查", name)));
    }

    @Test
    public void aScannedQrCodeImageComesBackAsItsText() throws Exception {
        Activity page = answering("120004", "设备巡检调查", "13800000204");
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The encoded text holds <, & and >, so the test can check both ways it is written back.
        BitMatrix matrix = new QRCodeWriter().encode("SN-2026-0042 <A&B>", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage code = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                code.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File picture = new File(page.getFilesDir(), "code.png");
        ImageIO.write(code, "png", picture);

        AppDriver.bridge(page).scanQRCode("qr_content", "qr_value");
        Activity scanner = driver.follow();
        scanner.findViewById(R.id.tvPickImage).performClick();
        // The scanner's pick-image button starts a picker whose result points at the PNG saved
        // above; the scanner then returns to the answering page.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(page, driver.follow());

        // Text shown through html() is HTML-escaped, while the value set with val() keeps the raw
        // text.
        assertTrue(RecordingWebView.scripts.contains("javascript:$('#qr_content').html('SN-2026-0042 &lt;A&amp;B&gt;');"));
        assertEquals("javascript:$('#qr_value').val('SN-2026-0042 <A&B>');", lastScript(page));
    }

    @Test
    public void aPickedDateAndALocationFixComeBackInThePagesFormat() {
        Activity page = answering("120005", "出行时间调查", "13800000205");

        // The format dd/mm/yyyy with the initial value 05/03/2026 makes the picker open on March,
        // month index 2, since months count from 0.
        AppDriver.bridge(page).pickDateTime("date_content", "dd/mm/yyyy", "05/03/2026", "", "");
        driver.follow();
        DatePickerDialog picker = (DatePickerDialog) page.getFragmentManager().findFragmentByTag("日期选择");
        assertEquals(2, picker.getSelectedDay().getMonth());
        // Picking 2026, month index 3, day 18 means April 18, which is written back in the page's
        // format as 18/04/2026.
        picker.onDayOfMonthSelected(2026, 3, 18);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("javascript:$('#date_content').val('18/04/2026')", lastScript(page));

        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) page.getSystemService(Activity.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.983);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        // A GPS provider switched on, with a last known fix at 39.983, 116.31, is what the
        // location screen picks up.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The location screen shows the geocoded address; tvRight confirms it and returns to the
        // page.
        AppDriver.bridge(page).location(2, "place_content", "place_value");
        TextView shown = driver.followTo(LocationActivity.class, 1000).findViewById(R.id.tvLocation);
        assertTrue(driver.waitFor(() -> shown.getText().toString().startsWith("北京市海淀区中关村大街1号"), 2000));
        driver.click(R.id.tvRight);

        assertEquals(page, driver.current());
        // The value is the address, a newline, then latitude and longitude with six decimals, so
        // 39.983 becomes 39.983000 and 116.31 becomes 116.310000.
        assertEquals("javascript:$('#place_value').val('北京市海淀区中关村大街1号\\n纬度: 39.983000,经度: 116.310000');", lastScript(page));
    }

    @Test
    public void aTextMenuGroupWithoutItemsIsPickedItselfAndTheGroupsAfterItStay() {
        Activity page = answering("120006", "职业调查", "13800000206");

        // The menu JSON maps each group to its items; the middle group has an empty string instead
        // of a list.
        AppDriver.bridge(page).prepareTextMenu("job", "{\"教育\":[\"教师\",\"学生\"],\"其他\":\"\",\"医疗\":[\"医生\"]}");
        AppDriver.bridge(page).selectTextMenu("job_content", "职业", "job_text", "job_value");
        driver.follow();
        ExpandableListView menu = AppDriver.dialog().findViewById(R.id.elvTextMenu);
        assertEquals(3, menu.getExpandableListAdapter().getGroupCount());
        // With all groups collapsed, flat position 1 is that middle group, and clicking it sets
        // the value to the group's own name.
        menu.performItemClick(null, 1, 1);

        assertEquals("javascript:$('#job_value').val('其他')", lastScript(page));
    }
}
