/*
 * Builds every screen inside a shared frame. onCreate sets activity_base, inflates the subclass's
 * getLayoutId() into its root layout, binds the title bar and the subclass's views with
 * ButterKnife, and then calls initView and initData in that order. onDestroy unbinds before the
 * activity is torn down. It also answers BaseView requests with a loading dialog and short toasts,
 * and offers title-bar setters and helpers that start another screen and can finish this one.
 */
package com.dravilor.omnisurvey.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.dialog.LoadingDialogs;

import app.survey.logic.ToastUtils;

/**
 * Every screen but the splash: a title bar above the layout of getLayoutId(), views bound by
 * ButterKnife, then initView() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    @BindView(R.id.rlTitleBar)
    View rlTitleBar;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.tvRight)
    TextView tvRight;

    /**
     * Set at the start of onCreate, so initView and initData can use it.
     */
    protected AppContext appContext;
    /**
     * The container inside activity_base that holds the screen's own layout, below the title bar.
     */
    protected ViewGroup rootLayout;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
        setContentView(R.layout.activity_base);
        rootLayout = findViewById(R.id.llRootLayout);
        // Attaching to rootLayout puts the screen's layout under the title bar. It must happen
        // before binding so that ButterKnife can find the subclass's views.
        LayoutInflater.from(this).inflate(getLayoutId(), rootLayout, true);
        unbinder = ButterKnife.bind(this);
        // Runs after binding, so every annotated field is already set when the subclass uses it.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields; a second unbind would throw.
        unbinder.unbind();
        super.onDestroy();
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * For a screen the user cannot go back from: the title bar has no back icon.
     */
    public void initToolbar() {
        ivLeft.setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        rlTitleBar.setVisibility(View.GONE);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setRightIcon(@DrawableRes int resId) {
        // Sets the image and also shows the icon.
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
    }

    public ImageView getRightIcon() {
        return ivRight;
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void startActivityClass(Class<?> target, boolean finishSelf) {
        // No extras: target is started with a plain intent.
        startActivityWithExtras(null, target, finishSelf);
    }

    public void startActivityWithExtras(Bundle extras, Class<?> target, boolean finishSelf) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            // Finishing after startActivity takes this screen off the back stack, so going back
            // from target skips it.
            finish();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogs.showLoading(this);
    }

    @Override
    public void showLoadingMessage(String message) {
        LoadingDialogs.showLoadingMessage(this, message, true);
    }

    @Override
    public void hideLoading() {
        LoadingDialogs.dismissLoading();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShortText(message);
    }
}
