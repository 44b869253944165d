/*
 * Shows three switches for one survey that arrives in the launching intent. Each switch change is
 * written onto that survey, saved through the survey DAO, and announced with an UPDATESURVEY
 * event. initView reads the survey and sets the starting switch states, so it needs the bound
 * switches. The question-mode switch is inverted: when it is on, the survey is not grouped by
 * group.
 */
package com.dravilor.omnisurvey.ui;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.widget.SwitchView;

import db.AppDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * 单个Survey的配置界面
 */
public class SurveySettingActivity extends BaseActivity implements SwitchView.OnCheckedChangeListener , View.OnClickListener
{

    @BindView( R.id.svQuestionMode )
    SwitchView svQuestionMode;
    @BindView( R.id.svAutoStart )
    SwitchView svAutoStart;
    @BindView( R.id.svCanBack )
    SwitchView svCanBack;
    /**
     * Deserialized from the "survey" extra; changes reach other screens through the DAO update and
     * the event, not through the intent.
     */
    private SurveyEntity survey;

    @Override
    public void onCheckedChanged( SwitchView view , boolean isChecked )
    {
        // Every case saves the whole entity, so one switch flip also writes whatever other fields
        // survey holds at that moment.
        switch ( view.getId() )
        {
            case R.id.svQuestionMode:
                // Inverted: turning the switch on stores false for group-by-group, and turning it
                // off stores true.
                survey.setIsGroupByGroup( !isChecked );
                AppDatabase.getInstance().getSurveyEntityDao().update( survey );
                EventBus.getDefault().post( new MessageEvent( MessageEvent.MessageType.UPDATESURVEY ) );
                break;
            case R.id.svAutoStart:
                survey.setAutoRestartSurvey( isChecked );
                AppDatabase.getInstance().getSurveyEntityDao().update( survey );
                EventBus.getDefault().post( new MessageEvent( MessageEvent.MessageType.UPDATESURVEY ) );
                break;
            case R.id.svCanBack:
                survey.setCanBack( isChecked );
                AppDatabase.getInstance().getSurveyEntityDao().update( survey );
                EventBus.getDefault().post( new MessageEvent( MessageEvent.MessageType.UPDATESURVEY ) );
                break;
            default:
                break;
        }
    }

    @OnClick( { R.id.ivLeft } )
    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.ivLeft:

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView()
    {
        setTitleText( "调查偏好设置" );
        // If the "survey" extra is absent, survey is null and the getters below throw.
        survey = ( SurveyEntity ) getIntent().getSerializableExtra( "survey" );
        // The listeners are registered before the initial setChecked calls. SwitchView reports only
        // taps, not programmatic changes, so opening the screen saves nothing and posts no event.
        svQuestionMode.setOnCheckedChangeListener( this );
        svAutoStart.setOnCheckedChangeListener( this );
        svCanBack.setOnCheckedChangeListener( this );
        // Negated to match the inversion in onCheckedChanged.
        svQuestionMode.setChecked( !survey.getIsGroupByGroup() );
        svAutoStart.setChecked( survey.getAutoRestartSurvey() );
        svCanBack.setChecked( survey.getCanBack() );

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_survey_setting;
    }
}
