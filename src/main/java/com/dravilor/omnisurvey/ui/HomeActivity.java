/*
 * Shows the current user's surveys in a list. From here the user can open a survey, add one,
 * delete one, or go to settings and the survey guide. initData sets up the title bar and the
 * list's layout manager, then calls loadSurveys. loadSurveys gets the surveys from the presenter
 * and wraps a SurveyListAdapter in a SurveyAdapter that carries an empty view. A long press asks
 * for confirmation, removes the row from the shared surveys list, and then deletes the survey's
 * stored data and folder. A REFRESH event on the EventBus rebuilds the whole list; the
 * subscription lasts from onCreate to onDestroy.
 */
package com.dravilor.omnisurvey.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.FileUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.ParticipantDao;
import com.dravilor.omnisurvey.bean.QuestionResultDao;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import db.AppDatabase;

import app.survey.presenter.HomePresenter;

import app.survey.adapter.SurveyListAdapter;

import java.util.List;

import app.survey.logic.OfflineResourceManager;
import app.survey.logic.ToastUtils;

import contract.HomeView;

import recycler.BaseRecyclerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wrapper.SurveyAdapter;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseMvpActivity<HomeView, HomePresenter> implements View.OnClickListener, HomeView {
    @BindView(R.id.rvSurvey)
    RecyclerView rvSurvey;
    /**
     * Outer adapter set on rvSurvey and rebuilt by every loadSurveys call; row removals are
     * notified through it.
     */
    private SurveyAdapter adapter;
    /**
     * Backing list for the inner adapter and for both click handlers, which use adapter positions
     * as indexes into it.
     */
    private List<SurveyEntity> surveys;

    /**
     * Replaces the list, both adapters and the empty view on each call, so the same method serves
     * the first load and every refresh.
     */
    private void loadSurveys() {
        surveys = presenter.getSurveys(appContext.getCurrentUser().getUserId());
        BaseRecyclerAdapter<SurveyEntity> listAdapter = new SurveyListAdapter(this, R.layout.item_survey_list, surveys);
        // The listeners read surveys through the field, so they always index the list assigned by
        // the most recent load.
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.RecyclerItemListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, final int position) {
                SurveyEntity surveyEntity = surveys.get(position);
                Bundle bundle = new Bundle();
                // The survey is passed to the detail screen by its id only, under the key
                // "survey_id".
                bundle.putLong("survey_id", surveyEntity.getId());
                startActivityWithExtras(bundle, DetailSurveyActivity.class, false);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                SurveyEntity surveyEntity = surveys.get(position);
                showDeleteDialog(surveyEntity, position);
                return true;
            }
        });
        adapter = new SurveyAdapter(listAdapter);
        // The empty view is inflated with rvSurvey as parent only for layout params and is not
        // attached; its add link goes to onClick, where tvAddSurvey shares the ivLeft case.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_survey, rvSurvey, false);
        adapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.tvAddSurvey).setOnClickListener(this);
        rvSurvey.setAdapter(adapter);
    }

    /**
     * The position is captured when the dialog opens and is used on confirm to animate the removal
     * of that row.
     */
    private void showDeleteDialog(SurveyEntity survey, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(String.format("确定要删除%s调查和调查相关的内容吗？", survey.getName())).setPositiveButton("确定", (dialog, which) -> {
            onDeleteConfirmed(survey, position, dialog, which);
        }).setNegativeButton("取消", (dialog, which) -> {
            onDeleteCancelled(dialog, which);
        });
        builder.create().show();
    }

    /**
     * The row is removed from surveys before notifyItemRemoved so the adapter's item count already
     * matches; the database and file deletion then runs on the main thread.
     */
    private void onDeleteConfirmed(SurveyEntity survey, int position, DialogInterface dialog, int which) {
        surveys.remove(survey);
        adapter.notifyItemRemoved(position);
        dialog.dismiss();
        deleteSurvey(survey);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Deletes children before parents: for each response of the survey, its question results are
     * bulk-deleted and then the response itself. After that come the survey row, its participants
     * and participant attributes. Bulk deletes use executeDeleteWithoutDetachingEntities, so
     * entities of those types already held in the DAO session are not detached.
     */
    private void deleteSurvey(SurveyEntity survey) {
        List<ResponseEntity> responses = AppDatabase.getInstance().getResponseEntityDao().queryBuilder().where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId())).list();
        for (ResponseEntity response : responses) {
            AppDatabase.getInstance().getQuestionResultDao().queryBuilder().where(QuestionResultDao.Properties.ResponseId.eq(response.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
            AppDatabase.getInstance().getResponseEntityDao().delete(response);
        }
        AppDatabase.getInstance().getSurveyEntityDao().delete(survey);
        AppDatabase.getInstance().getParticipantDao().queryBuilder().where(ParticipantDao.Properties.SurveyId.eq(survey.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        AppDatabase.getInstance().getParticipantAttributeDao().queryBuilder().where(ParticipantAttributeDao.Properties.SurveyId.eq(survey.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        // The offline folder is located by the survey's name, not its id.
        FileUtils.delete(OfflineResourceManager.getSurveyDir(survey.getName()));
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onBackPressed() {
        // The presenter decides whether this press exits; otherwise a toast asks for a second
        // press.
        if (presenter.shouldExit()) {
            super.onBackPressed();
        } else {
            ToastUtils.showShortText("再按一次退出程序");
        }
    }

    @Override
    @OnClick({R.id.ivLeft, R.id.ivRight, R.id.ivSurveyGuide})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
            case R.id.tvAddSurvey:
                startActivity(new Intent(this, AddSurveyActivity.class));
                break;
            case R.id.ivRight:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
            case R.id.ivSurveyGuide:
                Intent intent = new Intent(this, SurveyGuideActivity.class);
                // The guide is opened with canSkip set to true.
                intent.putExtra("canSkip", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadSurveys can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageType == MessageEvent.MessageType.REFRESH) {
            loadSurveys();
        }
    }

    @Override
    public void initData() {
        setTitleText("调查列表");
        setLeftIcon(R.drawable.icon_add);
        setRightIcon(R.drawable.icon_setting);
        rvSurvey.setLayoutManager(new LinearLayoutManager(this));
        loadSurveys();
        // The map SDK is initialized with the application context, after the list has been loaded.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }
}
