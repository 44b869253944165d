/*
 * Lists the submitted responses of one survey, passed in the launch intent as "survey", and offers
 * a floating circular menu to sync, export or email it. Menu clicks go to the HistoryPresenter,
 * which reports back through onSyncSuccess, onExportSuccess and onEmailFilesReady; each callback
 * closes the menu. The activity is registered on EventBus from onCreate to onDestroy, and any
 * MessageEvent re-queries the database and rebuilds the list, including the event it posts itself
 * after a sync. Tapping a row opens the detail screen with that response's id.
 */
package com.dravilor.omnisurvey.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import presenter.HistoryPresenter;
import app.survey.logic.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract.HistoryView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.survey.adapter.ItemClickListener;
import app.survey.adapter.HistoryAdapter;
import recycler.BaseRecyclerAdapter;
import db.AppDatabase;

public class HistoryActivity extends BaseMvpActivity<HistoryView, HistoryPresenter>
        implements HistoryView,View.OnClickListener {
    @BindView(R.id.rvResponse)
    RecyclerView rvResponse;

    /**
     * Built in initData by initActionMenu; the presenter callbacks call close on it, so they rely
     * on initData having run.
     */
    private FloatingActionMenu actionMenu;

    /**
     * Read from the intent in initData and used by every menu action and by loadResponses. It must
     * be present, since initData calls getName on it at once.
     */
    private SurveyEntity survey;

    /**
     * Each item is a centered TextView with its icon drawn above the label. setBounds uses the
     * drawable's minimum size because setCompoundDrawables draws nothing for a drawable without
     * bounds.
     */
    private SubActionButton createMenuItem(SubActionButton.Builder builder, int id, int iconId, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        Drawable drawable = getResources().getDrawable(iconId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);

        SubActionButton menuItem = builder.setContentView(textView).build();
        // onClick switches on this id, and the activity itself is the listener, so the three items
        // share onClick with the back icon.
        menuItem.setId(id);
        menuItem.setOnClickListener(this);
        return menuItem;
    }

    private void initActionMenu() {
        // Icon for root button
        final ImageView toggleIcon = new ImageView(this);
        toggleIcon.setImageResource(R.drawable.icon_action_open);

        // Add Root Button
        int btnSize = SizeUtils.dp2px(80);
        // The root button is 80dp square, centered and lifted 70dp from the bottom; the items are
        // 70dp and sit on a 70dp radius.
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(btnSize, btnSize,
                Gravity.CENTER);
        params.bottomMargin = SizeUtils.dp2px(70);

        FloatingActionButton menuButton = new FloatingActionButton
                .Builder(this)
                .setBackgroundDrawable(R.color.transparent)
                .setContentView(toggleIcon)
                .setLayoutParams(params)
                .build();

        // Add Item Buttons
        int itemSize = SizeUtils.dp2px(70);
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(itemSize, itemSize, Gravity.CENTER);
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this).setLayoutParams(itemParams);

        SubActionButton emailItem = createMenuItem(itemBuilder, R.id.email, R.drawable.icon_action_email, "邮件");
        SubActionButton exportItem = createMenuItem(itemBuilder, R.id.export, R.drawable.icon_action_export, "导出");
        SubActionButton syncItem = createMenuItem(itemBuilder, R.id.sync, R.drawable.icon_action_sync1, "同步");

        // Create a menu with the items
        int radius = SizeUtils.dp2px(70);
        // The three items are spread over the 120-degree arc from 130 to 250 degrees around the
        // root button.
        actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(emailItem)
                .addSubActionView(exportItem)
                .addSubActionView(syncItem)
                .setStartAngle(130)
                .setEndAngle(250)
                .setRadius(radius)
                .attachTo(menuButton)
                .build();

        // Swaps the root icon between open and close to match the menu state; toggleIcon is final
        // so these callbacks can reach it.
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                toggleIcon.setImageResource(R.drawable.icon_action_open);
            }

            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                toggleIcon.setImageResource(R.drawable.icon_action_close);
            }
        });
    }

    private void loadResponses() {

        // Only this survey's responses with a SubmitDate are listed, so responses not yet
        // submitted stay out of the history.
        final List<ResponseEntity> responses = AppDatabase.getDaoSession().getResponseEntityDao().queryBuilder()
                .where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId()), ResponseEntityDao.Properties.SubmitDate.isNotNull())
                .list();

        // Each call builds a new adapter, so a reload replaces the whole list instead of updating
        // rows.
        BaseRecyclerAdapter<ResponseEntity> adapter = new HistoryAdapter(this, survey, responses);
        rvResponse.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // The final list captured here is the one given to this adapter, so position
                // indexes the same rows the user sees.
                ResponseEntity response = responses.get(position);

                Bundle args = new Bundle();
                args.putLong("response_id", response.getId());
                startActivityWithExtras(args, SurveyInfoActivity.class, false);
            }
        });
    }

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    @Override
    public void onEmailFilesReady(File surveyFolder) {
        actionMenu.close(true);


        // ACTION_SEND_MULTIPLE with a generic binary type lets any app that accepts several
        // attachments take every file in the folder.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String subject = survey.getName() + "的调查";
        share.putExtra(Intent.EXTRA_SUBJECT, subject);

        ArrayList<Uri> fileUris=new ArrayList<Uri>();
        File[] files = surveyFolder.listFiles();
        for(File file:files)
        {
            // file:// URIs may not leave the app on API 24+, so each file is shared through the
            // app's FileProvider and the receiver is granted read access.
            fileUris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        }
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        share.setType("application/octet-stream");
        startActivity(share);
    }

    @Override
    public void onExportSuccess(String path) {
        actionMenu.close(true);
        ToastUtils.showShortText("成功导出到:" + path);
    }

    @OnClick(R.id.ivLeft)
    @Override
    public void onClick(View v) {
        // The back icon arrives through the bound click handler; sync, export and email come from
        // the menu items whose listener is this activity.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;

            case R.id.sync:
                presenter.syncSurvey(survey);
                break;

            case R.id.export:
                // Export writes to shared storage, so write permission is requested first. The
                // presenter runs only when it is granted; otherwise a toast asks the user to allow
                // it.
                new RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if(granted) {
                                    presenter.exportSurvey(survey);
                                } else {
                                    ToastUtils.showShortText("请设置允许读写内存卡");
                                }
                            }
                        });
                break;
            case R.id.email:
                presenter.emailSurvey(survey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so events reach it for its whole
        // lifetime, even while another screen covers it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSyncSuccess() {
        actionMenu.close(true);
        ToastUtils.showShortText("同步成功");

        // This activity is itself a subscriber, so the posted event also reaches its own
        // onMessageEvent and the list reloads.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SYNC_ESUCCESS));


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        loadResponses();

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        survey = (SurveyEntity) intent.getSerializableExtra("survey");
        setTitleText(survey.getName());

        // The layout manager is set before loadResponses attaches the first adapter.
        rvResponse.setLayoutManager(new LinearLayoutManager(this));

        loadResponses();

        initActionMenu();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }
}
