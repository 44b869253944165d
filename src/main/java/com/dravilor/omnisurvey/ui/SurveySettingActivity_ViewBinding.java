/*
 * Binds SurveySettingActivity's three SwitchView fields to their layout views and sends clicks on
 * the left header icon to the activity's onClick. unbind clears the fields, detaches that listener
 * and may run only once. super is called first when binding and last when unbinding, so the base
 * binding manages the shared header views.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;
import com.dravilor.omnisurvey.widget.SwitchView;

public class SurveySettingActivity_ViewBinding extends BaseActivity_ViewBinding
{
    /**
     * Non-null between construction and unbind; null marks the binding as released.
     */
    private SurveySettingActivity target;

    private View ivLeftView;

    @UiThread
    public SurveySettingActivity_ViewBinding( final SurveySettingActivity target, View source )
    {
        super( target, source );

        this.target = target;

        // Throws with the field name if the layout lacks the id or the view is not a SwitchView.
        target.svQuestionMode = Utils
                .findRequiredViewAsType( source, R.id.svQuestionMode, "field 'svQuestionMode'", SwitchView.class );
        target.svAutoStart = Utils
                .findRequiredViewAsType( source, R.id.svAutoStart, "field 'svAutoStart'", SwitchView.class );
        target.svCanBack = Utils.findRequiredViewAsType( source, R.id.svCanBack, "field 'svCanBack'", SwitchView.class );

        View view;
        view = Utils.findRequiredView( source, R.id.ivLeft, "method 'onClick'" );
        ivLeftView = view;
        // Debounced, so rapid repeat taps on the back icon reach onClick, and so finish, once.
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onClick( p0 );
            }
        } );
    }

    @Override
    public void unbind()
    {
        SurveySettingActivity target = this.target;
        // Guards against unbinding twice.
        if( target == null )
        { throw new IllegalStateException( "Bindings already cleared." ); }
        this.target = null;

        target.svQuestionMode = null;
        target.svAutoStart = null;
        target.svCanBack = null;

        ivLeftView.setOnClickListener( null );
        ivLeftView = null;

        super.unbind();
    }
}
