/*
 * Wires a SurveyInfoActivity to its inflated layout. The constructor looks up each required child
 * view by id and stores it in the activity's fields, then gives the left and right header icons
 * click listeners that forward to the activity's onClick. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may run only once after construction. The base
 * binding handles the views shared with other screens, so super is called first when binding and
 * last when unbinding.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class SurveyInfoActivity_ViewBinding extends BaseActivity_ViewBinding
{
    /**
     * Kept so that unbind can clear the activity's fields; null after unbind, which is how a
     * second unbind is detected.
     */
    private SurveyInfoActivity target;

    /**
     * Held only so that unbind can remove the left icon's listener; ivRightView does the same for
     * the right icon.
     */
    private View ivLeftView;

    private View ivRightView;

    @UiThread
    public SurveyInfoActivity_ViewBinding( final SurveyInfoActivity target, View source )
    {
        super( target, source );

        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has another type, so a layout without tvStatus fails here instead of later with a
        // null field.
        target.tvStatus = Utils.findRequiredViewAsType( source, R.id.tvStatus, "field 'tvStatus'", TextView.class );
        target.tvId = Utils.findRequiredViewAsType( source, R.id.tvId, "field 'tvId'", TextView.class );
        target.tvDate = Utils.findRequiredViewAsType( source, R.id.tvDate, "field 'tvDate'", TextView.class );
        target.ivRightArrow = Utils
                .findRequiredViewAsType( source, R.id.ivRightArrow, "field 'ivRightArrow'", ImageView.class );
        // division and llUserInfo are plain View fields, so they are looked up without a type
        // check.
        target.division = Utils.findRequiredView( source, R.id.division, "field 'division'" );
        target.llUserInfo = Utils.findRequiredView( source, R.id.llUserInfo, "field 'llUserInfo'" );
        target.llAttribute = Utils
                .findRequiredViewAsType( source, R.id.llAttribute, "field 'llAttribute'", ViewGroup.class );
        target.ivRecord = Utils.findRequiredViewAsType( source, R.id.ivRecord, "field 'ivRecord'", ImageView.class );
        target.ivCloseRecord = Utils
                .findRequiredViewAsType( source, R.id.ivCloseRecord, "field 'ivCloseRecord'", ImageView.class );
        target.rvQuestion = Utils
                .findRequiredViewAsType( source, R.id.rvQuestion, "field 'rvQuestion'", RecyclerView.class );

        View vsource = Utils.findRequiredView( source, R.id.ivLeft, "method 'onClick'" );
        ivLeftView = vsource;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap on the icon
        // reaches onClick only once.
        vsource.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                // Both icons call the same onClick, so the activity tells them apart by the
                // clicked view's id.
                target.onClick( p0 );
            }
        } );
        vsource = Utils.findRequiredView( source, R.id.ivRight, "method 'onClick'" );
        ivRightView = vsource;
        vsource.setOnClickListener( new DebouncingOnClickListener()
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
        SurveyInfoActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if( target == null )
        { throw new IllegalStateException( "Bindings already cleared." ); }
        this.target = null;

        target.tvStatus = null;
        target.tvId = null;
        target.tvDate = null;
        target.ivRightArrow = null;
        target.division = null;
        target.llUserInfo = null;
        target.llAttribute = null;
        target.ivRecord = null;
        target.ivCloseRecord = null;
        target.rvQuestion = null;

        // Detaching the anonymous listeners, which capture the activity, keeps the views from
        // holding on to it.
        ivLeftView.setOnClickListener( null );
        ivLeftView = null;
        ivRightView.setOnClickListener( null );
        ivRightView = null;

        super.unbind();
    }
}
