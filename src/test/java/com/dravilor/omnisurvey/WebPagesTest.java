/*
 * Opens WebViewActivity on the bundled service-statement asset, and HelpActivity, directly by
 * intent. The page clients are driven by hand: the test feeds the parsed title to the
 * WebChromeClient and calls shouldOverrideUrlLoading on the WebViewClient itself. Started
 * activities are read from the shadow's queue, and the confirmation dialog comes through
 * AppDriver.dialog().
 */
package com.dravilor.omnisurvey;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravilor.omnisurvey.ui.HelpActivity;
import com.dravilor.omnisurvey.ui.WebViewActivity;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundled agreement and help pages, and their tel: and mailto: links.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String POLICY = "file:///android_asset/help/OmniSurvey_Service_Statement.html";

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    private WebView openPage() {
        // The path extra names the page to load; the activity's WebView is returned for the shadow
        // checks.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("path", POLICY).putExtra("title_type", 1);
        return driver.start(intent).findViewById(R.id.webview);
    }

    @Test
    public void aBundledPageLoadsWithItsTitle() throws IOException {
        WebView webView = openPage();
        ShadowWebView page = shadowOf(webView);
        assertEquals(POLICY, page.getLastLoadedUrl());
        // The title is parsed from the asset with jsoup and handed to onReceivedTitle as a loaded
        // page would, and the activity's title view must show it.
        String title = Jsoup.parse(app.getAssets().open("help/OmniSurvey_Service_Statement.html"), "UTF-8", POLICY).title();
        page.getWebChromeClient().onReceivedTitle(webView, title);
        assertEquals("软件许可及服务协议", ((TextView) driver.current().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aTelLinkAsksBeforeCallingAndAMailtoLinkOpensMail() {
        // CALL_PHONE is granted first, so the confirmed call can start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebView webView = openPage();
        Activity activity = driver.current();
        // True means the app handles the tel link itself; it asks first, and nothing starts until
        // the positive button is clicked.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        Dialog ask = AppDriver.dialog();
        assertEquals("确定要拨打电话4000000000吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // A mailto link starts ACTION_SENDTO with the address as data and the app name as subject.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("OmniSurvey", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // On a device with no mail app the link only says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves the intent, so
        // the handler takes its not-found branch and still returns true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        assertEquals("未找到邮件应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachHelpRowOpensItsPage() {
        Activity help = driver.start(new Intent(app, HelpActivity.class));
        int[] rows = {R.id.rlAddSurveyHelp, R.id.rlResponseSurveyHelp, R.id.rlShareSurveyHelp, R.id.rlSettingSurveyHelp};
        String[] pages = {"AddSurveyHelp/AddSurvey.html", "ResponseSurveyHelp/MakeVisit.html",
                "ShareSurveyHelp/ShareSurvey.html", "SettingSurveyHelp/SurveyPreference.html"};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            // Idling runs the click before the intent is read; each pass takes one intent off the
            // queue, so the next row reads its own.
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(help).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The path extra is the asset help folder plus the row's page.
            assertEquals("file:///android_asset/help/" + pages[i], page.getStringExtra("path"));
        }
    }
}
