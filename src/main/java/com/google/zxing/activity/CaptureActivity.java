/*
 * Gets an image into one cache file, imageFile, either by letting the camera write to it or by
 * copying a picked picture into it. onActivityResult then decodes that file with QRCodeDecoder and
 * finishes with the text as the result. Both buttons share the file, so each new image overwrites
 * the last.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.google.zxing.decoding.QRCodeDecoder;

import java.io.File;
import java.io.FileNotFoundException;

import app.survey.logic.ToastUtils;

/**
 * 扫码: reads a QR code (or another barcode) from a photo taken now or a picture picked from the
 * gallery, and returns its text as "qr_scan_result".
 */
public class CaptureActivity extends BaseActivity {
    private static final int ACTION_TAKE = 1;
    private static final int ACTION_PICK = 2;

    private File imageFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        setTitleText("扫一扫");
        File dir = new File(getCacheDir(), "capture");
        FileUtils.createOrExistsDir(dir);
        imageFile = new File(dir, "scan.jpg");
        findViewById(R.id.ivLeft).setOnClickListener(v -> finish());
        findViewById(R.id.tvTakePhoto).setOnClickListener(v -> takePhoto());
        findViewById(R.id.tvPickImage).setOnClickListener(v -> pickImage());
    }

    private void takePhoto() {
        // The authority must match a FileProvider declared for this package with the
        // ".fileprovider" suffix, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write permission on the content URI to save the photo into
        // imageFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, ACTION_TAKE);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves nothing to decode.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A picked image is copied into imageFile so both paths decode the same file; a take
        // request skips this because the camera already wrote there.
        if (requestCode == ACTION_PICK) {
            try {
                if (data == null || data.getData() == null
                        || !FileIOUtils.writeFileFromIS(imageFile, getContentResolver().openInputStream(data.getData()))) {
                    ToastUtils.showShortText("读取图片失败");
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShortText("读取图片失败");
                return;
            }
        }
        String result = QRCodeDecoder.syncDecodeQRCode(imageFile.getAbsolutePath());
        // TextUtils.isEmpty treats null and "" alike, so either means nothing was read.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showShortText("未识别到二维码");
            return;
        }
        // The caller reads the decoded text from the "qr_scan_result" extra.
        setResult(Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", result));
        finish();
    }
}
