/*
 * Hosts a survey page in a WebView and serves the native inputs it asks for through the
 * SurveyJsInterface bound as "Android": date and time pickers, picture and text menus, photo,
 * gallery, file, QR and location results, short recordings and one full-time recording. Most
 * requests first store the target element ids in contentId and valueId, then launch a picker,
 * permission request or activity. Results are written back by loading javascript: URLs that set
 * text, HTML or values through jQuery. Intent extras choose between a new response and a stored
 * one, whose attachments are moved back into the cache. Saving and discarding go through the
 * bottom menu, and EventBus save events close the screen.
 */
package com.dravilor.omnisurvey.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.PicItemEntity;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.RecorderEntity;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.dialog.PicMenuDialog;
import com.dravilor.omnisurvey.dialog.TextMenuDialog;
import com.dravilor.omnisurvey.widget.ActionDialog;
import com.dravilor.omnisurvey.widget.AlertWebChromeClient;
import com.dravilor.omnisurvey.widget.SurveyJsInterface;
import com.dravilor.omnisurvey.widget.SurveyWebViewClient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.survey.presenter.SurveyDetailPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.survey.logic.AudioRecorder;
import app.survey.logic.OfflineResourceManager;
import app.survey.logic.SurveyResponseSaver;
import app.survey.logic.SurveyUtils;
import app.survey.logic.ToastUtils;

import view.SurveyDetailView;
import store.ResultStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.reflect.TypeToken;
import io.reactivex.functions.Consumer;
import db.AppDatabase;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 答卷页面
 */
public class ResponseSurveyActivity extends BaseMvpActivity<SurveyDetailView, SurveyDetailPresenter>
        implements SurveyDetailView, View.OnClickListener, ActionDialog.ActionDialogListener {

    /**
     * Values for saveMode, read only in onRecordFinished to choose between
     * callSaveIncompleteResults() and callSaveResults(true).
     */
    private static final int SAVE_MODE_COMPLETE = 1;
    private static final int SAVE_MODE_INCOMPLETE = 16;

    /**
     * Request codes passed to startActivityForResult; onActivityResult sends each one to its own
     * handler.
     */
    private static final int ACTION_QR = 100;
    private static final int ACTION_CAPTURE = 101;
    private static final int ACTION_LOCATION = 102;
    private static final int ACTION_GALLERY = 103;
    private static final int ACTION_FILE = 104;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.flMask)
    FrameLayout flMask;
    private SurveyEntity survey;
    private ResultStore resultStore;
    private View progressView;
    private ResponseEntity response;

    private String mode;
    private Participant participant;

    private ActionDialog bottomMenu;
    /**
     * Ids of the page elements the current native input writes to: contentId gets the visible text
     * or image, valueId the hidden value. Each new request overwrites both, so a result lands on
     * the ids of the latest request.
     */
    private String contentId;
    private String valueId;
    /**
     * Target of the camera intent, kept in a field because handleCapturedPhoto reads it back
     * instead of any path in the result intent.
     */
    private File photoFile;
    /**
     * Menu data the page sends ahead of showPicMenu and showTextMenu.
     */
    private List<PicItemEntity> picItems;
    private String optionsJson;
    /**
     * Starts as a complete save and switches to incomplete only in saveWithRemark.
     */
    private int saveMode = SAVE_MODE_COMPLETE;
    /**
     * Short recordings per value id, filled by RecorderDialogCallback and restoreFile;
     * package-private so the callback classes in this package can read and change it.
     */
    Map<String, RecorderEntity> recorders;
    /**
     * The running full-time recorder, null when none runs; cancelFullRecording, stopRecorder and
     * stopRecording all test it for null.
     */
    private AudioRecorder recorder;
    /**
     * Full-time recording restored from an incomplete response, either a single .amr or a zip of
     * earlier ones; mergeFullRecording bundles it with the new recording and then clears it.
     */
    private File fullRecordFile;
    /**
     * Copies of the ids taken when full-time recording is requested, restored in onRecordFinished
     * because other inputs overwrite contentId and valueId while it runs.
     */
    private String savedContentId;
    private String savedValueId;

    @Override
    protected SurveyDetailPresenter createPresenter() {
        return new SurveyDetailPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before dispatch, so every handler can assume
        // RESULT_OK; an unlisted request code does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTION_CAPTURE:
                handleCapturedPhoto();
                break;
            case ACTION_QR:
                onQrResult(data);
                break;
            case ACTION_GALLERY:
                onGalleryResult(data);
                break;
            case ACTION_LOCATION:
                onLocationResult(data);
                break;
            case ACTION_FILE:
                handlePickedFile(data);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: it closes an open menu, or opens the menu
        // when none is showing.
        if (bottomMenu != null && !bottomMenu.isDismissed()) {
            bottomMenu.dismiss();
            bottomMenu = null;
        } else {
            showNavigationMenu();
        }

    }

    @Override
    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                showNavigationMenu();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any full-time recording and its notification, then removes the Android interface
        // under the same name it was added with before destroying the WebView.
        super.onDestroy();
        hideLoading();
        stopRecording();
        if (webView != null) {
            webView.removeAllViews();
            webView.removeJavascriptInterface("Android");
            webView.destroy();
        }
    }

    /**
     * EvnetBus订阅的方法
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Either successful save type closes the screen; a failure only hides the loading view so
        // the user stays on the page and can try again.
        if(event.messageType==MessageEvent.MessageType.SAVESUCCESS){
            finish();
        }else if(event.messageType==MessageEvent.MessageType.SAVEINCOMPLATESUCCESS){
            finish();
        }else if(event.messageType== MessageEvent.MessageType.SAVE_FAILURE){
            hideLoading();
        }
    }

    @Override
    protected void onStart() {
        // Registration follows the visible lifetime, so save events posted while the activity is
        // stopped are not delivered to it.
        super.onStart();
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //注销订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActionClick(ActionDialog dialog, int position) {
        // Positions match the items set in showNavigationMenu: 0 goes back, 1 saves with a remark,
        // 2 discards; position 3, the cancel item, has no case and does nothing.
        switch (position) {
            case 0: {
                // The page function called depends on whether the survey is answered group by
                // group.
                String url=survey.getIsGroupByGroup()?"javascript:navigateToPrevGroup()":"javascript:navigateToPrevQuestion()";
                webView.loadUrl(url);
                break;
            }
            case 1: {
                final Dialog remarkDialog = new Dialog(this, R.style.CustomDialog);
                remarkDialog.setContentView(R.layout.layout_alert_edit);
                remarkDialog.show();
                KeyboardUtils.showSoftInput(this);
                remarkDialog.setCanceledOnTouchOutside(false);

                // The dialog is sized from the screen, e.g. 1080 by 1920 pixels gives 820 by 748
                // (0.76 and 0.39 of each, truncated by the int casts).
                DisplayMetrics dm = remarkDialog.getContext().getResources().getDisplayMetrics();
                double width = dm.widthPixels * 0.76;
                double height = dm.heightPixels * 0.39;
                remarkDialog.getWindow().setLayout((int) width, (int) height);

                remarkDialog.findViewById(R.id.ivCancel).setOnClickListener(v -> dismissAndHideKeyboard(remarkDialog, v));
                remarkDialog.findViewById(R.id.tvConfirm).setOnClickListener(v -> saveWithRemark(remarkDialog, v));
                break;
            }
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage("您确定要放弃本次访问吗？")
                        .setPositiveButton("确定", (di, i) -> discardAndFinish(di, i))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                            }
                        });
                builder.create().show();
                break;
            }
        }
    }

    @Override
    public void onMenuDismissed(ActionDialog dialog, boolean cancel) {

    }

    @Override
    public void initView() {
        // Overlay made visible by startRecording while full-time recording runs.
        progressView = LayoutInflater.from(this).inflate(R.layout.layout_record_progress, rootLayout, false);
        rootLayout.addView(progressView);

        Intent intent = getIntent();
        survey = (SurveyEntity) intent.getSerializableExtra("survey");
        participant = (Participant) intent.getSerializableExtra("participant");
        mode = intent.getStringExtra("type");
        // A missing type extra is treated as a new response.
        if (mode == null) {
            mode = "new_survey";
        }
        setTitleText(survey.getName());
        recorders = new HashMap<>();
        String url;
        // A new response loads the survey's offline page; any other mode needs a stored response
        // id and loads that response's incomplete page, after moving its saved attachments back
        // into the cache.
        if ("new_survey".equals(mode)) {
            response = new ResponseEntity();
            url = "file:///" + OfflineResourceManager.getResourceFile(survey.getName(), survey.getSurveySid());
        } else {
            // -1 is the default when the extra is absent, so a missing id closes the screen with
            // an error toast before anything else is set up.
            final Long responseId = intent.getLongExtra("response_id", -1);
            if (responseId == -1) {
                ToastUtils.showLongText("数据错误");
                finish();
                return;
            }
            response = AppDatabase.getInstance().getResponseEntityDao().loadByRowId(responseId);
            File file = OfflineResourceManager.getIncompleteFile(survey.getName(), responseId, String.valueOf(responseId));
            url = "file:///" + file;
            loadResponseFiles(survey.getName(), response);
        }
        // resultStore must exist before setupWebView, which hands it to SurveyJsInterface.
        resultStore = new SurveyResponseSaver(survey, response, participant);
        setupWebView();
        disableWebDebugging();
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_response_survey;
    }

    private void setupWebView() {
        // The page runs from local files only: network loads are blocked, the cache is cleared and
        // not used, and form data is not saved. Zoom is switched off.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.setInitialScale(1);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkLoads(true);
        // The page reaches this activity through the name Android; onDestroy removes the same
        // name.
        webView.addJavascriptInterface(new SurveyJsInterface(resultStore, this), "Android");
        webView.setWebChromeClient(new AlertWebChromeClient());
        webView.setWebViewClient(new SurveyWebViewClient(flMask, survey, mode));
    }

    private void disableWebDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    private void showNavigationMenu() {
        // The back item is labelled group or question to match onActionClick case 0, and is
        // enabled only when the survey allows going back.
        String backTitle = survey.getIsGroupByGroup() ? "上一组" : "上一题";
        bottomMenu = ActionDialog.newBuilder(this, getSupportFragmentManager()).setBackEnabled(survey.getCanBack())
                .setItems(backTitle, "保存", "放弃", "取消").setCancelableOnTouchOutside(false).setListener(this).show();
    }

    /**
     * 全程录音权限判定
     */
    private void requestFullRecordPermission(DialogInterface dialog, int i) {
        // RxPermissions emits true only when both permissions are granted.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onRecordPermissionResult);
    }

    private void onRecordPermissionResult(Boolean granted) {
        if (granted) {
            startRecording();
        } else {
            ToastUtils.showShortText("请打开麦克风和存储的应用权限");
        }
    }

    private void startRecording() {
        // The name contains _fullTime_, which restoreFile uses to recognise this file when the
        // response is continued later.
        String fileName = valueId + "_fullTime_" + System.currentTimeMillis() + ".amr";
        String path = new File(getCacheDir(), fileName).getAbsolutePath();
        webView.loadUrl(String.format("javascript:$('#%s').text('%s')", contentId, "正在录音"));
        recorder = new AudioRecorder(path, 0);
        recorder.setListener(new AudioRecorder.AmplitudeListener() {
            @Override
            public void onRecordFinished(String filePath) {
                contentId = savedContentId;
                valueId = savedValueId;
                try {
                    File file = mergeFullRecording(filePath);
                    sendFileToWeb(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The page save is started only after the recording's file value has been set, so
                // the saved answers include it; saveMode picks the incomplete save from the remark
                // dialog or a complete one.
                String script = saveMode == SAVE_MODE_INCOMPLETE ? "callSaveIncompleteResults();"
                        : "callSaveResults(true);";
                webView.loadUrl(String.format("javascript:%s", script));
            }

            @Override
            public void onAmplitude(double db, long time) {
            }
        });
        recorder.start();
        setupRecordingNotification();
        progressView.setVisibility(View.VISIBLE);
    }

    private void setupRecordingNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ResponseSurveyActivity.class), 0);
        // Names over 30 characters are cut, e.g. a 40-character name shows its first 30 followed
        // by "...".
        String title = survey.getName().length() > 30 ? survey.getName().substring(0, 30) + "..." : survey.getName();
        // From API 26 a notification without a channel is not shown.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "问卷录音")
                : new Notification.Builder(this);
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(title + " 正在录音").setAutoCancel(true).setContentIntent(pendingIntent).build();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the channel is created under the same id the builder was
                // given, before notify.
                manager.createNotificationChannel(new NotificationChannel("问卷录音", "问卷录音",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            // Notification id 0 is the one cancelRecordingNotification removes.
            manager.notify(0, notification);
        }
    }

    private void cancelRecordingNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
    }

    /**
     * Calls stop() on the recorder, where stopRecording calls cancel(); both then clear the field
     * and the notification.
     */
    private void stopRecorder() {
        // A second cancel may arrive after the first has already stopped the recorder.
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder = null;
        cancelRecordingNotification();
    }

    /**
     * Called when the screen is left (onDestroy and discard); does nothing when no recording runs.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.cancel();
            recorder = null;
            cancelRecordingNotification();
        }
    }

    /**
     * 压缩为JPEG，直到不超过100KB
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        // Starts at quality 60 and steps down by 10 while the output is over 100 KB; integer
        // division means anything under 101 KB passes. E.g. 180 KB at 60, 120 KB at 50, 90 KB at
        // 40 returns the quality-40 bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.toByteArray().length / 1024 > 100) {
            stream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        return stream;
    }

    private void fillInputValue(String value) {
        // With a valueId the value goes to both the visible text and the hidden value;
        // showDatePicker passes a null valueId, so the value is written into contentId's value
        // instead.
        if (!TextUtils.isEmpty(valueId)) {
            webView.loadUrl(String.format("javascript:$('#%s').text('%s')", contentId, value));
            webView.loadUrl(String.format("javascript:$('#%s').val('%s')", valueId, value));
        } else {
            webView.loadUrl(String.format("javascript:$('#%s').val('%s')", contentId, value));
        }
    }

    /**
     * 转义后可放入js单引号字符串
     */
    private static String escapeJs(String value) {
        // Backslashes are replaced first; done later, they would double the backslashes just added
        // for quotes and newlines. E.g. it's becomes it\'s.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void onQrResult(Intent data) {
        // The shown copy is HTML-encoded because it goes into .html(); the value copy only needs
        // JS escaping.
        String result = data.getStringExtra("qr_scan_result");
        webView.loadUrl(String.format("javascript:$('#%s').html('%s');", contentId, escapeJs(TextUtils.htmlEncode(result))));
        webView.loadUrl(String.format("javascript:$('#%s').val('%s');", valueId, escapeJs(result)));
    }

    private void handleCapturedPhoto() {
        // The camera wrote to photoFile, so the result intent is not read.
        processImage(photoFile);
    }

    private void handlePickedFile(Intent data) {
        try {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showShortText("未找到文件数据");
                return;
            }
            // Only the last part of the name is kept, so the file stays in the cache folder.
            File file = new File(getCacheDir(), new File(getFileName(uri)).getName());
            if (!FileIOUtils.writeFileFromIS(file, getContentResolver().openInputStream(uri))) {
                ToastUtils.showShortText("保存文件失败");
                return;
            }
            // 最大20M
            if (file.length() > 20971520L) {
                ToastUtils.showShortText("最大上传20M文件");
                return;
            }
            webView.loadUrl(String.format("javascript:$('#%s').html('%s');", contentId,
                    escapeJs(TextUtils.htmlEncode(file.getName()))));
            sendFileToWeb(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a one-element JSON array describing the file into the hidden value and sets the file
     * count to 1, replacing any earlier attachment for valueId. Size is KB with two decimals, e.g.
     * 2560 bytes gives 2.50; names go through JSONObject.quote so quotes and backslashes keep the
     * JSON valid. Package-private so RecorderDialogCallback can call it.
     */
    final void sendFileToWeb(File file) {
        String json = String.format("[{ \"title\":\"\", \"comment\":\"\", \"size\":\"%.2f\", \"name\":%s, \"filename\":%s, \"ext\":%s}]",
                file.length() / 1024.0F, JSONObject.quote(file.getName()), JSONObject.quote(FileUtils.getFileNameNoExtension(file)),
                JSONObject.quote(FileUtils.getFileExtension(file)));
        webView.loadUrl(String.format("javascript:$('#%s').val(JSON.stringify(%s))", valueId, json));
        webView.loadUrl(String.format("javascript:$('#%s_filecount').val(%d)", valueId, 1));
    }

    private void onLocationResult(Intent data) {
        String location = data.getStringExtra("location_result");
        // Null and empty results both show a toast and leave the page unchanged.
        if (TextUtils.isEmpty(location)) {
            ToastUtils.showShortText("位置不可用");
            return;
        }
        // Newlines become <br/> only in the shown HTML; the value keeps the raw text.
        webView.loadUrl(String.format("javascript:$('#%s').html('%s');", contentId, escapeJs(location.replace("\n", "<br/>"))));
        webView.loadUrl(String.format("javascript:$('#%s').val('%s');", valueId, escapeJs(location)));
    }

    private void processImage(File file) {
        // Decodes the image with a width limit of 720 and no height limit, writes the compressed
        // JPEG into the cache under the source's name, shows it as a base64 data URL and then
        // describes the cached file in the hidden value.
        Bitmap bitmap = ImageUtils.getBitmap(file.getAbsolutePath(), 720, Integer.MAX_VALUE);
        File compressedFile = new File(getCacheDir(), file.getName());
        ByteArrayOutputStream stream = compressBitmap(bitmap);
        FileIOUtils.writeFileFromBytesByStream(compressedFile, stream.toByteArray());
        String base64 = EncodeUtils.base64Encode2String(stream.toByteArray());
        // The bitmap is recycled only after the stream bytes, which no longer need it, have been
        // written and encoded.
        bitmap.recycle();
        String script = String.format("javascript:$('#%s').attr('src', 'data:image/jpeg;base64,%s');", contentId, base64);
        webView.loadUrl(script);
        sendFileToWeb(compressedFile);
    }

    /**
     * 将已有的全程录音与本次录音打包在一起
     */
    private File mergeFullRecording(String path) throws IOException {
        File file;
        // With no earlier full recording the new file is returned as is. With an earlier zip, its
        // entries are unpacked to tempRecord, moved into the cache and zipped again with the new
        // recording; with an earlier single file, the two are zipped together.
        if (fullRecordFile != null) {
            file = new File(getCacheDir(), valueId + "_fullTime_" + System.currentTimeMillis() + ".zip");
            if (fullRecordFile.getName().endsWith("zip")) {
                File tempDir = new File(getCacheDir(), "tempRecord");
                // The temp folder is emptied before unzipping so leftovers from an earlier merge
                // are not packed in.
                FileUtils.deleteAllInDir(tempDir);
                ZipUtils.unzipFile(fullRecordFile, tempDir);
                File[] files = tempDir.listFiles();
                List<File> list = new ArrayList<>();
                for (File unzipped : files) {
                    File target = new File(getCacheDir(), unzipped.getName());
                    FileUtils.move(unzipped, target);
                    list.add(target);
                }
                FileUtils.deleteAllInDir(tempDir);
                list.add(new File(path));
                ZipUtils.zipFiles(list, file);
            } else {
                List<File> list = new ArrayList<>(2);
                list.add(fullRecordFile);
                list.add(new File(path));
                ZipUtils.zipFiles(list, file);
            }
            // Clearing it makes a later merge start from the new recording alone instead of adding
            // the old one again.
            fullRecordFile = null;
        } else {
            file = new File(path);
        }
        return file;
    }

    private void onGalleryResult(Intent data) {
        // Reads the picked image's file path from the media store's DATA column and hands it to
        // processImage.
        Uri uri = data.getData();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            processImage(new File(cursor.getString(columnIndex)));
        } finally {
            cursor.close();
        }
    }

    private void deleteResponse(Long id) {
        // Removes the response's incomplete folder, then its answer rows, then the response row.
        FileUtils.delete(OfflineResourceManager.getIncompleteDir(survey.getName(), id));
        AppDatabase.getInstance().getQuestionResultDao().deleteInTx(response.getResponses());
        AppDatabase.getInstance().getResponseEntityDao().delete(response);
    }

    private String getFileName(Uri uri) {
        String name = null;
        // content URIs use the provider's display name; otherwise, or when none is found, the last
        // segment of the URI path is used, e.g. /a/b/report.pdf gives report.pdf.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getPath();
            int cut = name.lastIndexOf('/');
            if (cut != -1) {
                name = name.substring(cut + 1);
            }
        }
        return name;
    }

    /**
     * 继续答卷时恢复已保存的附件
     */
    private void loadResponseFiles(String surveyName, ResponseEntity entity) {
        // Runs on the calling thread with no scheduler, so recorders and fullRecordFile are filled
        // before initView goes on. Each answer may name several files; each is resolved in the
        // response's incomplete folder and moved to the cache.
        Observable.fromIterable(entity.getResponses())
                .flatMap(result -> toFileNames(result))
                .map(fileName -> toResponseFile(surveyName, entity, fileName))
                .subscribe(file -> restoreFile(file));
    }

    private static ObservableSource<String> toFileNames(QuestionResult result) {
        return Observable.fromIterable(SurveyUtils.getFileNames(result));
    }

    private static File toResponseFile(String surveyName, ResponseEntity entity, String fileName) {
        return OfflineResourceManager.getIncompleteFile(surveyName, entity.getId(), fileName);
    }

    private void restoreFile(File file) {
        File cacheFile = new File(AppContext.getInstance().getCacheDir(), file.getName());
        // The file is moved, not copied, so the incomplete folder no longer holds it; only its
        // name is read afterwards.
        FileUtils.move(file, cacheFile);
        // Short recordings are recognised by the amr extension and the absence of fullTime; their
        // id_duration_time name gives the map key and length, e.g. q5_42_<millis>.amr maps q5 to
        // duration 42.
        if ("amr".equals(FileUtils.getFileExtension(file)) && !file.getName().contains("fullTime")) {
            // 文件名格式：控件id_时长_时间戳.amr
            String[] parts = file.getName().split("_");
            if (parts.length > 2) {
                String id = parts[0];
                int duration = Integer.valueOf(parts[1]);
                recorders.put(id, new RecorderEntity(cacheFile.getAbsolutePath(), duration));
            }
        } else if (file.getName().contains("fullTime")) {
            fullRecordFile = cacheFile;
        }
    }

    private void hideKeyboard(Long time) {
        KeyboardUtils.hideSoftInput(this);
    }

    private void dismissAndHideKeyboard(Dialog dialog, View v) {
        dialog.dismiss();
        // The keyboard is hidden 10 ms later on the main thread, after the dismiss has been
        // handled.
        Observable.timer(10L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(time -> hideKeyboard(time));
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * 填写备注后保存未完成的答卷
     */
    private void saveWithRemark(Dialog dialog, View v) {
        EditText editText = dialog.findViewById(R.id.etContent);
        // An empty remark keeps the dialog open and only shows a toast.
        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtils.showShortText("请输入备注");
        } else {
            String text = editText.getText().toString();
            KeyboardUtils.hideSoftInput(v);
            showLoadingMessage("保存中");
            response.setRemark(text);
            // A continued response keeps its row until the save replaces its answers.
            saveMode = SAVE_MODE_INCOMPLETE;
            // saveMode is set before this because onRecordFinished reads it to pick the incomplete
            // save script.
            webView.loadUrl("javascript:" + "saveIncompleteResults()");
        }
    }

    /**
     * 放弃并退出
     */
    private void discardAndFinish(DialogInterface dialog, int i) {
        dialog.dismiss();
        stopRecording();
        // Only a continued response has stored rows and files to delete; a new one just finishes.
        // The posted event also reaches this activity's onMessageEvent, which calls finish too.
        if ("continue_survey".equals(mode)) {
            final ResponseEntity entity = response;
            if (entity != null) {
                deleteResponse(entity.getId());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SAVEINCOMPLATESUCCESS));
            }
        }
        finish();
    }

    /**
     * 日历控件选择后的回调处理方法
     */
    private void onDateSet(Calendar calendar, String pattern, SimpleDateFormat dateFormat, DatePickerDialog view, int year,
                           int month, int dayOfMonth) {
        // The picker's month is zero-based like Calendar's, so it is set unchanged.
        calendar.set(year, month, dayOfMonth);
        // A pattern ending in HH:MM in any case, e.g. yyyy-MM-dd HH:mm, also asks for the time
        // before writing; otherwise the date alone is formatted and written.
        if (pattern.toUpperCase().endsWith("HH:MM")) {
            showTimePicker(calendar, dateFormat);
        } else {
            fillInputValue(dateFormat.format(calendar.getTime()));
        }
    }

    private void showTimePicker(Calendar calendar, SimpleDateFormat dateFormat) {
        // Opens at the calendar's current time in 24-hour mode; the same Calendar carries the
        // chosen date into onTimeSet.
        TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> onTimeSet(calendar, dateFormat, view, hourOfDay, minute, second),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), true).show(getFragmentManager(), "时间选择");
    }

    /**
     * 时间控件选择后的回调处理方法
     */
    private void onTimeSet(Calendar calendar, SimpleDateFormat dateFormat, TimePickerDialog view,
                           int hourOfDay, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        fillInputValue(dateFormat.format(calendar.getTime()));
    }

    /**
     * 日历控件
     *
     * @param format       格式
     * @param defaultDate  默认时间
     * @param mindate      最小时间
     */
    public void showDatePicker(String contentId, String format, String defaultDate, String mindate, String maxDate) {
        // Passes a null valueId so fillInputValue writes into contentId's value.
        showDateTimePicker(contentId, null, format, defaultDate, mindate, maxDate);
    }

    /**
     * 日历控件
     */
    public void showDateTimePicker(String contentId, String valueId, String format, String defaultDate, String mindate, String maxDate) {
        this.contentId = contentId;
        this.valueId = valueId;
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }

        // Lower-cases every MM, then restores only the first to upper case, so the first MM means
        // month and later ones minutes: yyyy-MM-dd HH:MM becomes yyyy-MM-dd HH:mm.
        final String pattern = format.replace("MM", "mm").replaceFirst("mm", "MM");
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        final Calendar calendar = Calendar.getInstance();

        // A default that does not parse leaves the calendar at the current time.
        if (!TextUtils.isEmpty(defaultDate)) {
            Date parsed = TimeUtils.string2Date(defaultDate, dateFormat);
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        }


        final DatePickerDialog dialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> onDateSet(
                calendar, pattern, dateFormat, view, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Limits are parsed as yyyy-MM-dd whatever the display format; a parse failure is logged
        // and skips any later limit, while the dialog still opens.
        try{
            Calendar limitDate= Calendar.getInstance();
            SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd");
            if(!TextUtils.isEmpty(mindate)){
                mindate=mindate.trim();
                limitDate.setTime(timeFormat.parse(mindate));
                dialog.setMinDate(limitDate);
            }
             if(!TextUtils.isEmpty(maxDate)){
                 maxDate=maxDate.trim();
                 limitDate.setTime(timeFormat.parse(maxDate));
                 dialog.setMaxDate(limitDate);
             }
        }catch (Exception e){
            e.printStackTrace();
        }
        dialog.show(getFragmentManager(), "日期选择");
    }

    public void parsePicItems(String id, String picItemsJson) {
        // Parses the JSON array sent by the page into picItems, which the next showPicMenu shows.
        Gson gson = new Gson();
        this.picItems = gson.fromJson(picItemsJson, new TypeToken<List<PicItemEntity>>() {
        }.getType());
    }

    public void setMenuOptions(String id, String options) {
        // Kept as raw text and parsed only when showTextMenu opens.
        optionsJson = options;
    }

    public void startFullRecording(String contentId, String valueId) {
        // When SurveyUtils reports full-time recording off, the page is told so and no ids are
        // stored.
        if (!SurveyUtils.isFullTimeRecording()) {
            webView.loadUrl(String.format("javascript:$('#%s').text('%s')", contentId, "无录音（全程录音功能关闭）"));
            return;
        }
        this.contentId = contentId;
        this.valueId = valueId;
        // The ids are copied here, before the confirm dialog, so onRecordFinished can restore them
        // however many inputs run meanwhile.
        savedContentId = contentId;
        savedValueId = valueId;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("全程录音")
                .setMessage("您确定本访问要开启全程录音吗？")
                .setPositiveButton("确定", (dialog, i) -> requestFullRecordPermission(dialog, i))
                .setNegativeButton("取消", (dialog, i) -> dismissDialog(dialog, i));
        builder.create().show();
    }

    public int cancelFullRecording() {
        // Reports 1 when a recording was running and 0 otherwise; the stop itself is posted with
        // runOnUiThread, so it may run after this returns.
        if (recorder != null) {
            runOnUiThread(() -> stopRecorder());
            return 1;
        }
        return 0;
    }

    public void requestQrScan(String contentId, String valueId) {
        // Ids are stored before asking, because the scan result returns through onActivityResult
        // without them.
        this.contentId = contentId;
        this.valueId = valueId;
        new RxPermissions(this).request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onQrPermissionResult);
    }

    /**
     * 判断是否获取二维码扫描权限
     */
    private void onQrPermissionResult(Boolean granted) {
        if (granted) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, ACTION_QR);
        } else {
            ToastUtils.showShortText("请打开相机和存储的应用权限");
        }
    }

    public void takePhoto(int number, String contentId, String valueId) {
        this.contentId = contentId;
        this.valueId = valueId;
        new RxPermissions(this).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String fileName = valueId + "_" + System.currentTimeMillis() + ".jpg";
                            photoFile = new File(AppContext.getInstance().getPhotoDir(), fileName);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                startActivityForResult(cameraIntent, ACTION_CAPTURE);
                            } else {
                                Uri uri = FileProvider.getUriForFile(ResponseSurveyActivity.this, getPackageName() + ".fileprovider", photoFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(cameraIntent, ACTION_CAPTURE);
                            }
                        } else {
                            ToastUtils.showShortText("请打开相机和存储的应用权限");
                        }
                    }
                });
    }

    public void requestLocation(String contentId, String valueId) {
        // The location screen's result comes back as ACTION_LOCATION and is written by
        // onLocationResult to these ids.
        this.contentId = contentId;
        this.valueId = valueId;
        new RxPermissions(this).request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(ResponseSurveyActivity.this, LocationActivity.class);
                            startActivityForResult(intent, ACTION_LOCATION);
                        } else {
                            ToastUtils.showShortText("请打开位置、电话和存储的应用权限");
                        }
                    }
                });
    }

    public void showPicMenu(String contentId, String title, String imageId,
                            String textId, String valueId) {

        // Shows the picItems sent earlier through parsePicItems; the chosen picture goes to
        // imageId as a data URL and its text to textId and valueId.
        final PicMenuDialog dialog = new PicMenuDialog(this, picItems);

        dialog.setOnPicClickListener(new PicMenuDialog.OnPicClickListener() {
            @Override
            public void onPicClick(PicItemEntity item, String base64, int position) {
                dialog.dismiss();
                webView.loadUrl(String.format("javascript:$('#%s').attr('src','data:image/jpeg;base64,%s')",
                        imageId, base64));
                webView.loadUrl(String.format("javascript:$('#%s').text('%s')", textId, escapeJs(item.text)));
                webView.loadUrl(String.format("javascript:$('#%s').val('%s')", valueId, escapeJs(item.text)));
            }
        });
        dialog.setTitleText(title);
        dialog.show();
    }

    public void showTextMenu(String contentId, String title, String textId, String valueId) {
        try {
            // A malformed optionsJson lands in the JSONException branch and shows a data error
            // toast instead of the menu.
            final JSONObject options = new JSONObject(optionsJson);
            final TextMenuDialog dialog = new TextMenuDialog(this, options);
            dialog.setItemClickListener(new TextMenuDialog.MenuItemListener() {
                @Override
                public void onItemClick(String value) {
                    dialog.dismiss();
                    webView.loadUrl(String.format("javascript:$('#%s').text('%s')", textId, escapeJs(value)));
                    webView.loadUrl(String.format("javascript:$('#%s').val('%s')", valueId, escapeJs(value)));
                }
            });
            dialog.setTitleText(title);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShortText("数据错误");
        }
    }

    public void pickFile(String contentId, String valueId) {
        this.contentId = contentId;
        this.valueId = valueId;
        // Any MIME type is allowed; the chooser result returns as ACTION_FILE to handlePickedFile.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "选择文件"), ACTION_FILE);
    }

    public void recordAudio(int duration, String contentId, String valueId) {
        this.contentId = contentId;
        this.valueId = valueId;
        // duration becomes the dialog's maximum length and the middle field of a new file name in
        // RecordPermissionCallback.
        new RxPermissions(this).request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new RecordPermissionCallback(this, valueId, duration, contentId));
    }
}
