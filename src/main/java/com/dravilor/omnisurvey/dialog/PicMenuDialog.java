/*
 * Builds the layout and a two-column grid in the constructor, so setTitleText and
 * setOnPicClickListener only write to views and fields already in place. A tap travels from the
 * adapter's ItemClickListener to the caller's listener, which is read at tap time, so setting it
 * after construction still works. The position indexes the same items list the adapter shows, and
 * toBase64 renders the tapped cell's image.
 */
package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EncodeUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.PicItemEntity;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;

import java.util.List;

import app.survey.adapter.ItemClickListener;
import app.survey.adapter.PicMenuAdapter;
import viewholder.ItemViewHolder;

/**
 * 图片菜单对话框: the pictures of a picture question, each with its caption. Tapping one hands the
 * caller the item and the picture as it is shown, as base64 JPEG.
 */
public class PicMenuDialog extends Dialog {
    private final TextView tvTitle;
    private final List<PicItemEntity> items;
    /**
     * May stay null; taps are then ignored.
     */
    private OnPicClickListener listener;

    public PicMenuDialog(@NonNull Context context, List<PicItemEntity> items) {
        super(context, R.style.CustomDialog);
        this.items = items;
        setContentView(R.layout.layout_pic_menu);
        tvTitle = findViewById(R.id.tvTitle);
        RecyclerView rvPicMenu = findViewById(R.id.rvPicMenu);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is 90% and height 70% of the screen, cut down to whole pixels: on a 1080 by 1920
        // screen the dialog is 972 by 1344.
        getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.7));

        PicMenuAdapter adapter = new PicMenuAdapter(context, items);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    // The picture is read from the sdvImage view of the tapped cell, so it is what
                    // that cell shows at the moment of the tap.
                    View image = ((ItemViewHolder) holder).getView(R.id.sdvImage);
                    listener.onPicClick(PicMenuDialog.this.items.get(position), toBase64(image), position);
                }
            }
        });
        rvPicMenu.setLayoutManager(new GridLayoutManager(context, 2));
        rvPicMenu.setAdapter(adapter);
    }

    /**
     * The picture is taken from the view that shows it, compressed like a photo answer.
     */
    private static String toBase64(View image) {
        // Math.max keeps each side at least 1, since Bitmap.createBitmap throws for a zero width
        // or height, as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, image.getWidth()), Math.max(1, image.getHeight()),
                Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        String base64 = EncodeUtils.base64Encode2String(ResponseSurveyActivity.compressBitmap(bitmap).toByteArray());
        // Recycled only after the compressed bytes have been taken out.
        bitmap.recycle();
        return base64;
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public interface OnPicClickListener {
        void onPicClick(PicItemEntity item, String base64, int position);
    }
}
